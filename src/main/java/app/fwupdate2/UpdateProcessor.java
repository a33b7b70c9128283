/*
 * Common contract for update processors: attach a listener, set the file info, start, cancel and
 * query the running state.
 */
package app.fwupdate2;

import device.update.FirmwareFileInfo;

public interface UpdateProcessor {
    boolean isRunning();
    void clearListener();
    void setListener(UpdateListener listener);
    void start(String devAddress, boolean incrementDevAddr, boolean recovery);
    void setFileInfo(FirmwareFileInfo info);
    void cancel();
    FirmwareFileInfo getFileInfo();
}
