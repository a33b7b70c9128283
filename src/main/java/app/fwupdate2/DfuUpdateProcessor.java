/*
 * Drives a Nordic DFU firmware update for one device and turns the DFU library's progress
 * callbacks into UpdateStage events for an UpdateListener. start takes the file info given to
 * setFileInfo and checks it and the address. It then either starts the DFU service directly or,
 * when asked to increment the address, first switches the board into its bootloader, scans for the
 * incremented address and starts DFU once the board is found. Failures before DFU begins reach the
 * listener as integer codes through onError. The running flag is set by start and cleared by those
 * error codes and by the terminal stages SUCCESS, ABORTED and ERROR. Progress events arrive only
 * while setListener has the DFU progress listener registered.
 */
package app.fwupdate2;

import ble.gatt.BleConnection;

import device.update.FirmwareFileInfo;

import scanner.DeviceScanCallback;
import scanner.DeviceScanner;

import device.Device;

import app.model.AdmModel;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import io.reactivex.rxjava3.observers.DisposableCompletableObserver;

import com.telmefen.devicecommon.fwupdate.device.FirmwareUpdateNordicDfuService;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import no.nordicsemi.android.dfu.DfuController;
import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

public class DfuUpdateProcessor implements UpdateProcessor {

    private final Context context;
    /**
     * Scanner used only by scanForTarget to find the board at its bootloader address.
     */
    private final DeviceScanner deviceManager;
    /**
     * Used only to switch the board into its bootloader before an update at an incremented
     * address.
     */
    private final BleConnection deviceConnection;

    private UpdateListener listener;
    /**
     * Consumed by start: read once and then nulled, so every start needs a fresh setFileInfo.
     */
    private FirmwareFileInfo fileInfo;
    /**
     * Set once the DFU service starts; cancel aborts through it and then drops it.
     */
    private DfuController dfuController;

    /**
     * True from a start call until an error code or a terminal stage is reported.
     */
    private boolean running = false;

    public DfuUpdateProcessor(Context context,
                              DeviceScanner deviceManager,
                              BleConnection deviceConnection) {
        this.context = context;
        this.deviceManager = deviceManager;
        this.deviceConnection = deviceConnection;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void clearListener() {
        // Unregistering the progress listener stops DFU events from reaching notifyStateChange;
        // the listener field is cleared after that.
        DfuServiceListenerHelper.unregisterProgressListener(context, progressListener);
        listener = null;
    }

    @Override
    public void setListener(UpdateListener listener) {
        this.listener = listener;
        // Registration happens here, so DFU callbacks reach the listener only between setListener
        // and clearListener.
        DfuServiceListenerHelper.registerProgressListener(context, progressListener);
    }

    @Override
    public void start(String devAddress, boolean incrementDevAddr, boolean recovery) {
        // running is set before validation; each early return below goes through notifyError,
        // which clears it again.
        running = true;

        if (fileInfo == null) {
            notifyError(4);
            return;
        }
        logFirmwarePath(fileInfo);

        final Uri fwUri = fileInfo.getUri();
        final String fwPath = fileInfo.getPath();
        // Nulled right after its values are taken, so a repeated start without a new setFileInfo
        // fails with code 4.
        fileInfo = null;

        // Code 5 when the info has neither a URI nor a path; either one is enough to build the DFU
        // zip.
        if (fwUri == null && fwPath == null) {
            notifyError(5);
            return;
        }

        // Incrementing returns null for a malformed address, which then fails the check below with
        // code 6.
        if (incrementDevAddr) {
            devAddress = incrementMacAddress(devAddress);
        }

        Log.d("FWUPD_DFU_PROCESSOR", String.format("Device DFU address: '%s'", devAddress != null ? devAddress : "N/A"));

        if (devAddress == null) {
            notifyError(6);
            return;
        }

        if (incrementDevAddr) {//connect to board
            runOnConnection(devAddress, fwUri, fwPath);
        } else {
            startDfuService(devAddress, fwUri, fwPath);
        }
    }

    @Override
    public void setFileInfo(FirmwareFileInfo info) {
        fileInfo = info;
    }

    @Override
    public void cancel() {
        // Only a started DFU service can be aborted; while the bootloader switch or the scan is
        // pending there is no controller yet, so cancel does nothing then.
        if (dfuController != null) {
            dfuController.abort();
            dfuController = null;
            Log.d("FWUPD_DFU_PROCESSOR", "Update process stopped");
        }
    }

    @Override
    public FirmwareFileInfo getFileInfo() {
        return fileInfo;
    }

    /**
     * Adds one to the last byte of a colon-separated MAC address, wrapping within that byte only:
     * 'AA:BB:CC:DD:EE:FF' becomes 'AA:BB:CC:DD:EE:00' and the byte before it is left unchanged.
     * Returns null for null input or for a trimmed string that is not exactly 17 characters long.
     */
    private String incrementMacAddress(String strMac) {
        if (strMac == null) {
            return null;
        }

        strMac = strMac.trim();
        final int macLen = 17;
        if (strMac.length() != macLen) {
            return null;
        }

        int ilastColonIdx = strMac.lastIndexOf(":");

        // Step past the colon to the first hex digit of the last byte.
        ilastColonIdx++;

        // At least two characters must follow the last colon; in the 17-character form the index
        // is 15, which passes against 16.
        if (ilastColonIdx >= strMac.length() - 1) {
            return null;
        }

        String strLastByte = strMac.substring(ilastColonIdx);
        // parseInt throws NumberFormatException if the last byte is not valid hex.
        int iLastByte = Integer.parseInt(strLastByte, 16);
        iLastByte++;
        // Masking keeps the value in one byte: 0xFF + 1 = 0x100 becomes 0x00.
        iLastByte = iLastByte & 0xFF;
        // Always two uppercase hex digits, so the address keeps its 17-character length.
        String strNewLastByte = String.format("%02X", iLastByte);
        String strNewMac = strMac.substring(0, ilastColonIdx) + strNewLastByte;
        return strNewMac;
    }

    /**
     * Logs the path, falling back to the URI and then to 'N/A'; it only reads the info and does
     * not validate it.
     */
    private void logFirmwarePath(FirmwareFileInfo fwFileInfo) {
        String fwFilePath = fwFileInfo.getPath();
        if (fwFilePath == null) {
            Uri fwFileUri = fwFileInfo.getUri();
            fwFilePath = fwFileUri != null ? fwFileUri.toString() : "N/A";
        }

        Log.d("FWUPD_DFU_PROCESSOR", String.format("Firmware file path: '%s'", fwFilePath));
    }

    /**
     * running is cleared before the listener is called, so isRunning already reads false inside
     * onError.
     */
    private void notifyError(final int err) {
        running = false;

        if (listener != null) {
            listener.onError(err);
        }
    }

    private void notifyStateChange(final UpdateStage state, final int p) {
        // Only the terminal stages clear running; START, STARTED, PROCESS and COMPLETION leave it
        // set.
        if (state == UpdateStage.SUCCESS || state == UpdateStage.ABORTED || state == UpdateStage.ERROR)
            running = false;
        if (listener != null) {
            listener.onStageChanged(state, p);
        }
    }

    /**
     * Maps library callbacks to stages: process starting to START, started to STARTED, progress to
     * PROCESS with the percent, disconnecting to COMPLETION, completed to SUCCESS, aborted to
     * ABORTED and error to ERROR. The remaining callbacks only log.
     */
    private final DfuProgressListener progressListener = new DfuProgressListenerAdapter() {


        @Override
        public void onDeviceConnecting(final String deviceAddress) {
            super.onDeviceConnecting(deviceAddress);
            Log.d("FWUPD_DFU_PROCESSOR", String.format("onDeviceConnecting. addr: '%s'", deviceAddress));
        }

        @Override
        public void onDeviceConnected(final String deviceAddress) {
            super.onDeviceConnected(deviceAddress);
            Log.d("FWUPD_DFU_PROCESSOR", String.format("onDeviceConnected. addr: '%s'", deviceAddress));
        }

        @Override
        public void onDfuProcessStarting(final String deviceAddress) {
            super.onDfuProcessStarting(deviceAddress);
            Log.d("FWUPD_DFU_PROCESSOR", String.format("onDfuProcessStarting. addr: '%s'", deviceAddress));
            notifyStateChange(UpdateStage.START, 0);
        }

        @Override
        public void onDfuProcessStarted(final String deviceAddress) {
            super.onDfuProcessStarted(deviceAddress);
            Log.d("FWUPD_DFU_PROCESSOR", String.format("onDfuProcessStarted. addr: '%s'", deviceAddress));
            notifyStateChange(UpdateStage.STARTED, 0);
        }

        @Override
        public void onEnablingDfuMode(final String deviceAddress) {
            super.onEnablingDfuMode(deviceAddress);
            Log.d("FWUPD_DFU_PROCESSOR", String.format("onEnablingDfuMode. addr: '%s'", deviceAddress));
        }

        @Override
        public void onProgressChanged(final String deviceAddress, final int percent,
                                      final float speed, final float avgSpeed, final int currentPart,
                                      final int partsTotal) {
            super.onProgressChanged(deviceAddress, percent, speed, avgSpeed, currentPart, partsTotal);
            Log.d("FWUPD_DFU_PROCESSOR", String.format("onProgressChanged. addr: '%s'. percent: %d%%, speed: %f, avgSpeed: %f, parts: %d/%d ",
                    deviceAddress, percent, speed, avgSpeed, currentPart, partsTotal));
            notifyStateChange(UpdateStage.PROCESS, percent);
        }

        @Override
        public void onFirmwareValidating(final String deviceAddress) {
            super.onFirmwareValidating(deviceAddress);
            Log.d("FWUPD_DFU_PROCESSOR", String.format("onFirmwareValidating. addr: '%s'", deviceAddress));
        }

        @Override
        public void onDeviceDisconnecting(final String deviceAddress) {
            super.onDeviceDisconnecting(deviceAddress);
            Log.d("FWUPD_DFU_PROCESSOR", String.format("onDeviceDisconnecting. addr: '%s'", deviceAddress));
            // COMPLETION is raised as soon as the device begins to disconnect; SUCCESS comes
            // separately from onDfuCompleted.
            notifyStateChange(UpdateStage.COMPLETION, 0);
        }

        @Override
        public void onDeviceDisconnected(final String deviceAddress) {
            super.onDeviceDisconnected(deviceAddress);
            Log.d("FWUPD_DFU_PROCESSOR", String.format("onDeviceDisconnected. addr: '%s'", deviceAddress));
        }

        @Override
        public void onDfuCompleted(final String deviceAddress) {
            super.onDfuCompleted(deviceAddress);
            Log.d("FWUPD_DFU_PROCESSOR", String.format("onDfuCompleted. addr: '%s'", deviceAddress));
            notifyStateChange(UpdateStage.SUCCESS, 0);
        }

        @Override
        public void onDfuAborted(final String deviceAddress) {
            super.onDfuAborted(deviceAddress);
            Log.d("FWUPD_DFU_PROCESSOR", String.format("onDfuAborted. addr: '%s'", deviceAddress));
            notifyStateChange(UpdateStage.ABORTED, 0);
        }

        @Override
        public void onError(final String deviceAddress, final int error, final int errorType,
                            final String message) {
            super.onError(deviceAddress, error, errorType, message);
            Log.d("FWUPD_DFU_PROCESSOR", String.format("onError. addr: '%s'. err: %d, errType: %d, msg: '%s'", deviceAddress, error, errorType, message));
            // For ERROR the progress argument carries the library's error number, not a
            // percentage.
            notifyStateChange(UpdateStage.ERROR, error);
        }
    };

    /**
     * Scans for the board at the given address. The first callback that matches the address
     * starts DFU.
     */
    private void scanForTarget(final String devAddress, final Uri fwUri, final String fwFilePath) {
        // The callback is added before startScan is called. A device reported either as added or
        // as changed starts DFU when its address equals, as an exact string, the one computed in
        // start.
        deviceManager.addCallback(new DeviceScanCallback() {
            @Override
            public void onDeviceAdded(final int index, final Device device) {
                if (device.getAddress().equals(devAddress)) {
                    deviceManager.removeCallback(this);

                    startDfuService(devAddress, fwUri, fwFilePath);
                }
            }

            @Override
            public void onDeviceChanged(final int index, final Device device, final boolean isValid) {
                if (device.getAddress().equals(devAddress)) {
                    deviceManager.removeCallback(this);

                    startDfuService(devAddress, fwUri, fwFilePath);
                }
            }
        });

        // Scanning begins only after the callback is in place.
        deviceManager.startScan();
    }

    protected void runOnConnection(final String devAddress, final Uri fwUri, final String fwFilePath) {
        // The device is switched to its bootloader, which then advertises at the incremented
        // address. A failure reports error 153.
        deviceConnection.enterBootloader().subscribeWith(new DisposableCompletableObserver() {
            @Override
            public void onComplete() {
                // Scanning begins only once the bootloader command has completed.
                scanForTarget(devAddress, fwUri, fwFilePath);
                dispose();
            }

            @Override
            public void onError(Throwable error) {
                notifyError(153);
                dispose();
            }
        });
    }

    /**
     * Builds and launches the DFU service for the target address with fixed options: advertised
     * name 'DfuTarg', bond kept, 3 retries, a 300 ms delay before each data object, no foreground
     * mode and no notification.
     */
    private void startDfuService(String devAddress, Uri fwUri, String fwFilePath) {
        DfuServiceInitiator dfuServiceInitiator = new DfuServiceInitiator(devAddress);
        dfuServiceInitiator.setDeviceName("DfuTarg");
        dfuServiceInitiator.setKeepBond(true);
        dfuServiceInitiator.setNumberOfRetries(3);
        dfuServiceInitiator.setPrepareDataObjectDelay(300L);
        dfuServiceInitiator.setForeground(false);
        dfuServiceInitiator.setDisableNotification(true);
        // Both URI and path are passed on; start has made sure that at least one of them is
        // non-null.
        dfuServiceInitiator.setZip(fwUri, fwFilePath);

        try {
            // The returned controller is kept so that cancel can abort this run.
            dfuController = dfuServiceInitiator.start(context, FirmwareUpdateNordicDfuService.class);
            Log.i("FWUPD_DFU_PROCESSOR", "DFU update process started");

            if (listener != null) {
                // DEVICE_CONNECTION goes straight to the listener and does not touch running.
                listener.onStageChanged(UpdateStage.DEVICE_CONNECTION, 0);
            }
        } catch (Throwable t) {
            // Any throwable from starting the service is reported to the listener as code 7.
            if (listener != null) {
                listener.onError(7);
            }
        }
    }
}
