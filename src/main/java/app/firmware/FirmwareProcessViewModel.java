/*
 * Drives a firmware update over the device connection, including a two-pass flash in which a
 * bootloader archive goes first and the firmware follows. attachListener either reports an update
 * that is already running, or installs connectionListener and waits for the device state.
 * applyDeviceType then decides, from the protocol and model, whether to unpack an archive or start
 * the processor directly. While bothFilesPresent is true, connectionListener relabels the stages
 * and, on success, switches the processor to the stored firmware file. Errors go through
 * onUpdateError, which notifies the UI, cancels the processor and disconnects the device.
 */
package app.firmware;

import app.connection.ConnectionController;
import app.fwupdate2.UpdateListener;
import app.fwupdate2.UpdateProcessor;
import app.fwupdate2.UpdateStage;
import app.model.AdmModel;
import app.model.LegacyModel;
import app.model.ModelInfo;
import app.resources.ResourceStrings;
import app.util2.FileUtils;

import ble.connection.ConnectionProtocol;

import device.update.DeviceInfo;
import device.update.FirmwareFileInfo;

import android.app.Application;
import android.util.Log;

import io.reactivex.rxjava3.observers.DisposableSingleObserver;

import java.io.File;

import terminal.ui.ViewModelBase;

public class FirmwareProcessViewModel extends ViewModelBase {
    protected final ConnectionController device;
    protected final UpdateProcessor connection;
    protected final String deviceAddress;
    protected final UpdateListener connectionListener;
    protected UpdateListener updateListener;
    /**
     * Stays true from unpacking until the bootloader pass ends, either with SUCCESS or with error
     * progress 1029. It decides which stage texts the UI sees.
     */
    protected boolean bothFilesPresent = false;
    /**
     * Set only by startFirmwareUpdate and reset on each fresh attach. finishUpdate leaves the
     * device connected while it is true.
     */
    protected boolean updateStarted = false;
    /**
     * Gates startFirmwareUpdate and is set only in applyDeviceType, from the model.
     */
    protected boolean canUpdate = false;
    /**
     * Firmware archive kept for the second pass. It is null unless both fw.zip and bl.zip exist.
     */
    protected FirmwareFileInfo fwFile;

    public FirmwareProcessViewModel(Application app, UpdateProcessor connection, ConnectionController device) {
        super(app);
        this.connection = connection;
        this.device = device;
        // The address is read once here and reused for every start and connect call.
        this.deviceAddress = device.getAddress();
        this.connectionListener = new UpdateListener() {
            @Override
            public void onError(int error) { onUpdateError(error); }

            @Override
            public void onStageChanged(UpdateStage stage, int progress) {
                // Stage codes are remapped only during the bl.zip pass; after that, stages reach
                // the listener with their own texts again.
                if(bothFilesPresent) {
                    // setCode changes the shared enum constant itself. That is why stages outside
                    // this pass are reset before they are forwarded.
                    switch(stage) {
                        case DEVICE_CONNECTION:
                        case START:
                            stage.setCode(ResourceStrings.BL_STAGE_START);
                        break;
                        case STARTED:
                            stage.setCode(ResourceStrings.BL_STAGE_STARTED);
                        break;
                        case COMPLETION:
                            stage.setCode(ResourceStrings.BL_STAGE_COMPLETION);
                        break;
                        case ERROR:
                            // on this error code the bootloader step is skipped and the firmware is flashed
                            if(progress == 1029) {
                                bothFilesPresent = false;
                                connection.setFileInfo(fwFile);
                                setConnectionState(true, false);
                            }
                            else onError(0x01);
                            return;
                        case SUCCESS:
                            bothFilesPresent = false;
                            // A successful bootloader pass reaches the UI as START with the
                            // firmware start text, and the processor restarts with fwFile.
                            stage = UpdateStage.START;
                            stage.setCode(ResourceStrings.FW_STAGE_START);
                            connection.setFileInfo(fwFile);
                            setConnectionState(true, false);
                        break;
                    }
                }
                else stage.resetCode();

                // With no UI listener attached, the stage change is dropped.
                UpdateListener listener = updateListener;
                if(listener != null) listener.onStageChanged(stage, progress);
            }
        };
    }

    private void loadFirmwareFiles(File directory) {
        // The archive names inside the unpacked directory are fixed. Which ones exist is written
        // to the debug log.
        File fwFile = new File(directory.getPath() + "/fw.zip");
        File blFile = new File(directory.getPath() + "/bl.zip");
        File blfFile = new File(directory.getPath() + "/blf.zip");
        Log.d("FirmwareProcessVM",
            "Update files: \n FW=" + fwFile.exists()
            + "\n BL=" + blFile.exists() + "\n BLF=" + blfFile.exists());
        // With fw.zip and bl.zip, bl.zip is flashed first and fw.zip is kept for later. With
        // fw.zip and only blf.zip, fw.zip is flashed alone. Without fw.zip, the processor keeps
        // its current file info. The processor is started in all three cases.
        bothFilesPresent = fwFile.exists() && blFile.exists();
        if(fwFile.exists() && (blfFile.exists() || blFile.exists())) {
            this.connection.setFileInfo(bothFilesPresent
                ? new FirmwareFileInfo(blFile.getPath())
                : new FirmwareFileInfo(fwFile.getPath())
            );
            this.fwFile = bothFilesPresent ? new FirmwareFileInfo(fwFile.getPath()) : null;
        }
        setConnectionState(true, false);
    }

    private void applyDeviceType(ModelInfo model) {
        if(device.getProtocol().equals(ConnectionProtocol.BTLowEnergy)) {
            // Over BLE, ADM35 and ADM31_RECORDER have their archive unpacked first. Other BLE
            // models start directly, with the update allowed except for DFU, ADM33_833 and ADM33,
            // and isInit is false for DFU. Any other protocol never allows the update and sets
            // withSA only for ADM500.
            if(model == AdmModel.ADM35 || model == AdmModel.ADM31_RECORDER) {
                canUpdate = true;
                extractFirmware(this.connection.getFileInfo());
            }
            else {
                canUpdate = model != AdmModel.DFU && model != AdmModel.ADM33_833 && model != AdmModel.ADM33;
                setConnectionState(model != AdmModel.DFU, false);
            }
        }
        else setConnectionState(false, model == LegacyModel.ADM500);
    }

    protected void extractFirmware(FirmwareFileInfo info) {
        try {
            // The archive is unpacked into the fixed /updates/TMP directory. An exception thrown
            // out of extractZip is reported as error 9.
            FileUtils.extractZip(info, new File("/updates/TMP"),
                directory -> this.loadFirmwareFiles(directory)
            );
        } catch(Exception e) {
            e.printStackTrace();
            onUpdateError(9);
        }
    }

    public void attachListener(UpdateListener listener) {
        updateListener = listener;
        // If the processor is already running, the new listener only receives STARTED with
        // progress -1 and nothing is restarted.
        if(connection.isRunning()) updateListener.onStageChanged(UpdateStage.STARTED, -1);
        else {
            updateStarted = false;
            connection.setListener(connectionListener);
            // The device state is awaited once. Both outcomes dispose the observer, and an error
            // is reported as code 2.
            this.device.getStateObservable().subscribeWith(new DisposableSingleObserver() {
                @Override
                public void onSuccess(Object o) {
                    handleSession((DeviceInfo) o);
                }

                public void handleSession(DeviceInfo session) {
                    applyDeviceType(session.getDeviceType());
                    dispose();
                }

                @Override public void onError(Throwable th) {
                    onUpdateError(2);
                    dispose();
                }
            });
        }
    }

    protected void setConnectionState(boolean isInit, boolean withSA) {
        try {
            // Any Throwable from start, not just exceptions, becomes error 1.
            this.connection.start(deviceAddress, isInit, withSA);
        } catch(Throwable t) {
            onUpdateError(1);
        }
    }

    public void startFirmwareUpdate() {
        // Does nothing unless canUpdate is set. Otherwise it marks the update as started and
        // connects with the stored address and the device's encryption key.
        if(!canUpdate) return;
        updateStarted = true;
        device.connect(deviceAddress, device.getEncryptionKey(), 0);
    }

    public void finishUpdate() {
        connection.cancel();
        connection.clearListener();
        // The device is disconnected only when no update was started from this model.
        if(!updateStarted) disconnectDevice();
    }

    @Override public void load() { }

    public void disconnectDevice() {
        if(device.isConnected()) device.requestDisconnect();
    }

    protected void onUpdateError(int error) {
        UpdateListener listener = updateListener;
        // The UI hears about the error before the processor is canceled and the device
        // disconnected.
        if(listener != null) listener.onError(error);
        connection.cancel();
        connection.clearListener();
        disconnectDevice();
    }

    public boolean isUpdateAllowed() { return this.canUpdate; }
}
