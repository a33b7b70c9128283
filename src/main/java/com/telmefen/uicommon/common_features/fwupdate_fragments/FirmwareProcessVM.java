/*
 * Runs a firmware update for one device, whose address is read once at construction. subscribe
 * installs the caller's listener, registers internalListener with the updater and asks the
 * connection for firmware info. The reported device type decides whether to flash at once or to
 * first unpack a package and check which images it holds. When both application and bootloader
 * images are present, the bootloader is flashed first, and internalListener restarts the updater
 * with the application image after that stage. Failures go through abort, which notifies the
 * listener, stops and releases the updater and disconnects.
 */
package com.telmefen.uicommon.common_features.fwupdate_fragments;

import firmware.FirmwareFile;
import firmware.FirmwareInfo;

import transport.ConnectionType;

import updater.FirmwareUpdater;
import updater.UpdateEvent;
import updater.UpdateListener;

import android.app.Application;
import android.util.Log;

import java.io.File;

public class FirmwareProcessVM extends viewmodel.BaseViewModel {

    /**
     * Holds the application image while the bootloader stage runs. It is null when no bootloader
     * stage is planned.
     */
    protected FirmwareFile firmwareFile;
    protected final String deviceAddress;
    protected final FirmwareUpdater device;
    protected final connectivity.DeviceConnection connection;
    protected final UpdateListener internalListener;
    protected UpdateListener listener;
    /**
     * True only during the bootloader stage. internalListener clears it before restarting with
     * firmwareFile, so events from the second stage pass through unchanged.
     */
    protected boolean hasBootloader = false;
    protected boolean waitingForSelection = false;
    protected boolean updateRequired = false;

    public FirmwareProcessVM(Application app, FirmwareUpdater service, connectivity.DeviceConnection connection){
        super(app);
        this.device = service;
        this.connection = connection;
        this.deviceAddress = connection.getAddress();
        // Rewrites events only during the bootloader stage. Connection and start events get
        // update-connecting messages, and SUCCESS reaches the listener as START with a
        // bootloader-updated message because a second stage follows. ERROR is never forwarded: it
        // either switches to the application image or aborts.
        this.internalListener = new UpdateListener() {
            @Override
            public void onEvent(UpdateEvent op, int status) {
                if(hasBootloader){
                    switch (op){
                        case DEVICE_CONNECTION:
                        case START:
                            op.setMessage(resources.PermissionDialogIds.update_connecting);
                            break;
                        case STARTED:
                            op.setMessage(resources.PermissionDialogIds.update_started);
                            break;
                        case COMPLETION:
                            op.setMessage(resources.PermissionDialogIds.update_completing);
                            break;
                        case ERROR:
                            // Status 1029 restarts with the application image instead of aborting.
                            // The return after this branch keeps the ERROR event from being
                            // forwarded.
                            if(status == 1029){
                                hasBootloader = false;
                                service.setFirmware(firmwareFile);
                                startUpdate(true, false);
                            }
                            else
                                onError(1);
                            return;
                        case SUCCESS:
                            op = UpdateEvent.START;
                            op.setMessage(resources.PermissionDialogIds.bootloader_updated);
                            hasBootloader = false;
                            service.setFirmware(firmwareFile);
                            startUpdate(true, false);
                            break;
                    }
                }
                if(listener != null)
                    listener.onEvent(op, status);
            }
            @Override
            public void onError(int error) {
                abort(error);
            }
        };
    }

    /**
     * The listener is told about the error first. Only then is the updater stopped and released
     * and the connection dropped.
     */
    protected void abort(int error)
    {
        if(listener != null)
            listener.onError(error);

        device.stop();
        device.release();
        disconnectIfConnected();
    }

    public boolean isUpdateRequired(){
        return updateRequired;
    }

    /**
     * Receives the directory handed over by the extraction. With fw.zip and bl.zip, the updater
     * gets bl.zip and firmwareFile keeps fw.zip. With fw.zip and only blf.zip, the updater gets
     * fw.zip and firmwareFile is null. With fw.zip alone, no new image is set.
     */
    private void checkUpdateFiles(File dir){
        File appFirmware =  new File(dir.getPath() + "/fw.zip");
        File bootloaderFirmware = new File(dir.getPath() + "/bl.zip");
        File bootloaderFlasher =  new File(dir.getPath() + "/blf.zip");

        Log.d("FirmwareProcessVM", "Update files: \n" + " FW=" + appFirmware.exists() + "\n BL=" + bootloaderFirmware.exists() + "\n BLF=" + bootloaderFlasher.exists());

        // with a bootloader package the bootloader is flashed first and the application firmware afterwards
        hasBootloader = (appFirmware.exists() && bootloaderFirmware.exists());
        if(appFirmware.exists() && (bootloaderFlasher.exists() ||
                bootloaderFirmware.exists())) {
            device.setFirmware(hasBootloader ? new FirmwareFile(bootloaderFirmware.getPath()) : new FirmwareFile(appFirmware.getPath()));
            firmwareFile = hasBootloader? new FirmwareFile(appFirmware.getPath()) : null;
        }
        // Runs even when no image was set above, starting a BLE update with whatever firmware the
        // updater already holds.
        startUpdate(true,false);
    }

    protected void extractToTemp(FirmwareFile fw){
        try {
            // Unpacks the package into a fixed temporary directory, and checkUpdateFiles continues
            // from there. Any exception during extraction aborts with code 9.
            utils.FileUtils.extract(fw, new File("/updates/TMP"), this::checkUpdateFiles);
        } catch (Exception e) {
            e.printStackTrace();
            abort(9);
        }
    }

    /**
     * Catching Throwable means errors thrown by start, not only exceptions, end in abort(1)
     * instead of reaching the caller.
     */
    protected void startUpdate(boolean ble, boolean raw){
        try{
            device.start(deviceAddress, ble, raw);
        }catch (Throwable e){
            abort(1);
        }
    }

    /**
     * Resets waitingForSelection and wires both listeners before requesting firmware info. A
     * successful answer sends the device type to handleDeviceType, and a failure aborts with code
     * 2.
     */
    public void subscribe(UpdateListener listener)
    {
        waitingForSelection = false;
        this.listener = listener;
        device.setListener(internalListener);

        c7.c_2 subscription = new c7.c_2() {
            @Override
            public void a(Object info) {
                handleInfo((FirmwareInfo) info);
            }

            public void handleInfo(FirmwareInfo info)
            {
                handleDeviceType(info.getDeviceType());
                g();
            }

            @Override
            public void onError(Throwable t) {
                abort(2);
                g();
            }
        };
        connection.requestFirmwareInfo().v(subscription);
    }

    /**
     * Does nothing until handleDeviceType has marked an update as required. Otherwise it sets
     * waitingForSelection so the next onResume keeps the connection, then reconnects to the same
     * address and name.
     */
    public void confirmUpdate()
    {
        if(!updateRequired) return;
        waitingForSelection = true;
        connection.connect(deviceAddress, connection.getName(), 0);
    }

    /**
     * Always stops and releases the updater. It disconnects unless confirmUpdate set
     * waitingForSelection after the last subscribe.
     */
    public void onResume()
    {
        device.stop();
        device.release();

        if(!waitingForSelection) disconnectIfConnected();
    }

    @Override
    public void onStart() {
    }

    /**
     * Over BLE, ADM35 and ADM31_RECORDER always take the package path through extractToTemp. Other
     * BLE types start directly, with DFU passing false for ble, and updateRequired is true for
     * every type except DFU, ADM33_833 and ADM33. Other connection types start with ble false, and
     * raw is true only for ADM500.
     */
    private void handleDeviceType(devices.DeviceType type)
    {
        if(connection.getConnectionType().equals(ConnectionType.BTLowEnergy))
        {
            if(type == devices.DeviceModel.ADM35 || type == devices.DeviceModel.ADM31_RECORDER)
            {
                updateRequired = true;
                extractToTemp(device.getFirmware());
                return;
            }
            updateRequired = type != devices.DeviceModel.DFU &&
                    type != devices.DeviceModel.ADM33_833 &&
                    type != devices.DeviceModel.ADM33;

            startUpdate(type != devices.DeviceModel.DFU,  false);
        }
        else
            startUpdate(false, type == devices.DeviceFamily.ADM500);
    }

    public void disconnectIfConnected()
    {
        if(connection.isConnected())
            connection.disconnect();
    }
}
