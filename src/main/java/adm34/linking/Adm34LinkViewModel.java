/*
 * Links an ADM33 and an ADM34 over one shared BleConnection. It connects to the ADM33 with its
 * encryption key and sends it a sequence of settings commands, then disconnects. It then connects
 * to the ADM34 and sends its mode and config commands. Each step is triggered by a
 * connection-stage callback, and the stage field decides which command chain runs and what a
 * disconnect means. Every reported stage is posted to stageLiveData. startLinking must be called
 * first, and completion or abortLinking removes the observer and ends the run.
 */
package adm34.linking;

import app.model.WorkMode;
import ble.gatt.BleConnection;
import ble.gatt.ConnectionStage;
import ble.gatt.ConnectionStageListener;

import device.QueryStatusCommand;
import device.SetAdm34ModeCommand;

import app.util2.CompletableUtils;
import app.util2.Logger2;

import settings.SetAdm33FlagCommand;
import settings.SetConnectedVoltageCommand;
import settings.SetLinkModeCommand;
import settings.SetTimeoutCommand;

import config.AdmConfigDto;
import config.SetAdm33ConfigCommand;
import config.SetAdm34ConfigCommand;

import io.reactivex.rxjava3.core.Completable;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import terminal.ui.ViewModelBase;

import app.transport.CommandProcessor;

public final class Adm34LinkViewModel extends ViewModelBase implements ConnectionStageListener {
    public static final Companion COMPANION = new Companion();
    /**
     * Only the value 12 is tested: it selects voltage setting 0, and every other value selects 3.
     * That includes 0, which Bundle.getInt returns when the key is absent.
     */
    private int connectedVoltage;
    private final BleConnection deviceDispatcher;
    /**
     * Value 11 sends link-mode setting 0 to the ADM33, and any other value sends 1. Value 22 picks
     * WorkMode(0, 0) and swaps the two ADM34 config entries. An absent key reads as 0 and takes
     * the non-22 branch.
     */
    private int linkingMode;
    /**
     * Makes startLinking a no-op while a run is active; completion and abortLinking clear it.
     */
    private boolean linking;
    private final CommandProcessor syncComProcessor;
    /**
     * Receives a ConnectionStateItem for every reported connection stage, plus a final
     * DISCONNECTED item carrying stage 4 or 5.
     */
    private final MutableLiveData stageLiveData;
    // 1 idle, 2 configuring ADM34, 3 configuring ADM33, 4 completed, 5 aborted
    private int stage;
    /**
     * These start empty until loadLinkingArgs fills them, and the ADM34 is later connected with an
     * empty key.
     */
    private String adm33Address;
    private String adm33EncryptionKey;
    private String adm34Address;

    public static final class Companion {
        private Companion() {
        }
    }

    public Adm34LinkViewModel(Application app, BleConnection deviceDispatcher, CommandProcessor syncComProcessor) {
        super(app);
        this.deviceDispatcher = deviceDispatcher;
        this.syncComProcessor = syncComProcessor;
        this.stageLiveData = new MutableLiveData();
        this.stage = 1;
        this.adm33Address = "";
        this.adm33EncryptionKey = "";
        this.adm34Address = "";
    }

    /**
     * Reads the values in order and throws IllegalArgumentException at the first missing string.
     * Fields read before that point keep their new values, and the int extras fall back to 0 when
     * absent.
     */
    private final void loadLinkingArgs(Bundle linkingArgs) {
        String getAdm33Address = linkingArgs.getString("ADM33_ADDRESS");
        if (getAdm33Address == null) {
            throw new IllegalArgumentException("ADM33 ADDRESS NOT PROVIDED!");
        } else {
            this.adm33Address = getAdm33Address;
            String txt = linkingArgs.getString("ADM33_ENCRYPTION");
            if (txt == null) {
                throw new IllegalArgumentException("ADM33 ENCRYPTION KEY NOT PROVIDED!");
            } else {
                this.adm33EncryptionKey = txt;
                this.connectedVoltage = linkingArgs.getInt("ADM33_CONNECTED_VOLTAGE_KEY");
                txt = linkingArgs.getString("ADM34_ADDRESS");
                if (txt == null) {
                    throw new IllegalArgumentException("ADM34 ADDRESS NOT PROVIDED!");
                } else {
                    this.adm34Address = txt;
                    this.linkingMode = linkingArgs.getInt("LINKING_MODE");
                }
            }
        }
    }

    /**
     * Called only from a code-9 disconnect outside stage 3. It posts the stage 4 item before
     * dropping the observer, so that final state is still published.
     */
    private final void onLinkingCompleted() {
        this.logMessage("Linking completed!");
        this.linking = false;
        this.stage = 4;
        this.stageLiveData.setValue(new ConnectionStateItem(this.stage, ConnectionStage.DISCONNECTED));
        this.deviceDispatcher.removeObserver(this);
    }

    /**
     * Sends the voltage, flag, timeout and link-mode commands and then a status query, as one
     * Completable. Success disconnects the ADM33, which moves linking on to the ADM34, and any
     * failure aborts.
     */
    private final void changeAdm33Configs() {
        int setting;
        // Example: connectedVoltage 12 sends SetConnectedVoltageCommand(0), and 24 sends
        // SetConnectedVoltageCommand(3).
        if (this.connectedVoltage == 12) {
            setting = 0;
        } else {
            setting = 3;
        }

        // Each command is handed to the processor as soon as its response is subscribed to
        SetConnectedVoltageCommand voltageCommand = new SetConnectedVoltageCommand(setting);
        // ApplyBoolD completes whatever Boolean comes back, so only an error from the response
        // itself stops the chain here.
        Completable chain = voltageCommand.response().doOnSubscribe(disposable -> this.syncComProcessor.submit(voltageCommand)).flatMapCompletable(ApplyBoolD.INSTANCE);
        SetAdm33FlagCommand flagCommand = new SetAdm33FlagCommand(false);
        // andThen subscribes the next step only after the previous one completes, so commands go
        // out one at a time. An error skips every remaining step and goes straight to the error
        // callback.
        chain = chain.andThen(flagCommand.response().doOnSubscribe(disposable -> this.syncComProcessor.submit(flagCommand)).flatMapCompletable(ApplyBoolA.INSTANCE));
        SetTimeoutCommand timeoutCommand = new SetTimeoutCommand(120);
        chain = chain.andThen(timeoutCommand.response().doOnSubscribe(disposable -> this.syncComProcessor.submit(timeoutCommand)).flatMapCompletable(ApplyBoolB.INSTANCE));
        // linkingMode 11 sends SetLinkModeCommand(0); every other mode, 22 included, sends 1.
        if (this.linkingMode == 11) {
            setting = 0;
        } else {
            setting = 1;
        }

        SetLinkModeCommand linkModeCommand = new SetLinkModeCommand(setting);
        chain = chain.andThen(linkModeCommand.response().doOnSubscribe(disposable -> this.syncComProcessor.submit(linkModeCommand)).flatMapCompletable(ApplyBoolC.INSTANCE));
        // The status query runs last, so the disconnect on success waits for its answer.
        chain = chain.andThen(this.queryDeviceStatus());
        Adm34LinkViewModel viewModel = this;
        // Subscribing here is what submits the first command, since submission happens in
        // doOnSubscribe.
        CompletableUtils.subscribe(chain, () -> resetAfterAdm33(viewModel), (error) -> onAdm33ConfigError(viewModel, error));
    }

    /**
     * The DISCONNECTED event caused by this call moves linking on. With code 9 in stage 3 it
     * schedules connectAdm34, and any other code aborts.
     */
    private static final void resetAfterAdm33(final Adm34LinkViewModel viewModel) {
        viewModel.deviceDispatcher.disconnect();
    }

    /**
     * The Throwable is dropped, and only this fixed reason reaches the log through abortLinking.
     */
    private static final void onAdm33ConfigError(final Adm34LinkViewModel viewModel, Throwable error) {
        viewModel.abortLinking("Failed to change ADM33 configs");
    }

    /**
     * Sends the ADM34 mode command, the work mode, two AdmConfigDto entries carrying the ADM33
     * address, and a status query, in sequence. Only the work-mode response is checked against
     * what was sent.
     */
    private final void changeAdm34Configs() {
        WorkMode workMode;
        AdmConfigDto firstConfig;
        AdmConfigDto secondConfig;
        // Mode 22 gives WorkMode(0, 0), with a first field of 2 in the first entry and 1 in the
        // second. Any other mode gives WorkMode(0, 1) with 1 and 2 swapped, while the third fields
        // stay 0 then 1.
        if (this.linkingMode == 22) {
            workMode = new WorkMode(0, 0);
            firstConfig = new AdmConfigDto(2, "sr", 0, (short)30, this.adm33Address);
            secondConfig = new AdmConfigDto(1, "sr", 1, (short)30, this.adm33Address);
        } else {
            workMode = new WorkMode(0, 1);
            firstConfig = new AdmConfigDto(1, "sr", 0, (short)30, this.adm33Address);
            secondConfig = new AdmConfigDto(2, "sr", 1, (short)30, this.adm33Address);
        }

        SetAdm34ModeCommand modeCommand = new SetAdm34ModeCommand(1, true);
        Completable chain = modeCommand.response().doOnSubscribe(disposable -> this.syncComProcessor.submit(modeCommand)).flatMapCompletable(ApplyBoolE.INSTANCE);
        SetAdm33ConfigCommand workModeCommand = new SetAdm33ConfigCommand(workMode);
        // ConfigMatcher fails this step if the device reports, for example, (0, 1) after (0, 0)
        // was requested, and the chain then calls abortLinking.
        chain = chain.andThen(workModeCommand.response().doOnSubscribe(disposable -> this.syncComProcessor.submit(workModeCommand)).flatMapCompletable(new ConfigMatcher(workMode)));
        SetAdm34ConfigCommand firstConfigCommand = new SetAdm34ConfigCommand(firstConfig);
        chain = chain.andThen(firstConfigCommand.response().doOnSubscribe(disposable -> this.syncComProcessor.submit(firstConfigCommand)).flatMapCompletable(ApplyStatusA.INSTANCE));
        SetAdm34ConfigCommand secondConfigCommand = new SetAdm34ConfigCommand(secondConfig);
        chain = chain.andThen(secondConfigCommand.response().doOnSubscribe(disposable -> this.syncComProcessor.submit(secondConfigCommand)).flatMapCompletable(ApplyStatusB.INSTANCE));
        chain = chain.andThen(this.queryDeviceStatus());
        Adm34LinkViewModel viewModel = this;
        CompletableUtils.subscribe(chain, () -> resetAfterAdm34(viewModel), (error) -> onAdm34ConfigError(viewModel, error));
    }

    /**
     * This disconnect happens in stage 2, so a resulting code-9 event completes the linking.
     */
    private static final void resetAfterAdm34(final Adm34LinkViewModel viewModel) {
        viewModel.deviceDispatcher.disconnect();
    }

    private static final void onAdm34ConfigError(final Adm34LinkViewModel viewModel, Throwable error) {
        viewModel.abortLinking("Failed to change ADM34 configs");
    }

    /**
     * Each call builds a separate step whose command is submitted only when the chain reaches and
     * subscribes to it.
     */
    private final Completable queryDeviceStatus() {
        QueryStatusCommand statusCommand = new QueryStatusCommand();
        Completable status = statusCommand.response().doOnSubscribe(disposable -> this.syncComProcessor.submit(statusCommand)).flatMapCompletable(ApplyBoolF.INSTANCE);
        return status;
    }

    /**
     * Prefixes every message with a fixed tag before handing it to Logger2.
     */
    private final void logMessage(String message) {
        StringBuilder builder = new StringBuilder();
        builder.append("Adm34LinkVM ");
        builder.append(message);
        Logger2.log(builder.toString());
    }

    /**
     * Sets stage 2 before connecting, so the ADM34's DEVICE_PREPARED callback runs
     * changeAdm34Configs instead of the ADM33 chain.
     */
    private static final void connectAdm34(final Adm34LinkViewModel viewModel) {
        viewModel.stage = 2;
        viewModel.deviceDispatcher.connect(viewModel.adm34Address, "", 255);
    }

    /**
     * Sets stage 3 and registers the observer before connecting to the ADM33, so the first
     * callbacks already see the correct stage.
     */
    public final void startLinking(Bundle linkingArgs) {
        if (!this.linking) {
            this.linking = true;
            this.loadLinkingArgs(linkingArgs);
            this.stage = 3;
            this.deviceDispatcher.addObserver(this);
            this.deviceDispatcher.connect(this.adm33Address, this.adm33EncryptionKey, 255);
        }

    }

    /**
     * Used for chain failures and unexpected disconnects, and callable from outside. It posts
     * stage 5, then disconnects only if still connected.
     */
    public final void abortLinking(String errorMessage) {
        StringBuilder message = new StringBuilder();
        message.append("Force stopping linking, reason: ");
        message.append(errorMessage);
        message.append(", need disconnect: ");
        message.append(this.deviceDispatcher.isConnected());
        this.logMessage(message.toString());
        this.linking = false;
        this.stage = 5;
        this.stageLiveData.setValue(new ConnectionStateItem(this.stage, ConnectionStage.DISCONNECTED));
        // The observer is removed before disconnecting, so a DISCONNECTED event caused by this
        // disconnect is not routed back into onConnectionStageChanged.
        this.deviceDispatcher.removeObserver(this);
        if (this.deviceDispatcher.isConnected()) {
            this.deviceDispatcher.disconnect();
        }

    }

    public final MutableLiveData getStageLiveData() {
        return this.stageLiveData;
    }

    /**
     * Releases nothing; the observer is removed only through completion or abortLinking.
     */
    @Override
    protected void onCleared() {
    }

    /** Nothing to load: linking starts with startLinking. */
    @Override
    protected void load() {
    }

    /**
     * Logs and posts every change before acting on it. DEVICE_PREPARED starts the chain for the
     * device the stage names. DISCONNECTED with code 9 advances the run, DISCONNECTED with any
     * other code aborts, and all other stages are only posted.
     */
    @Override
    public void onConnectionStageChanged(ConnectionStage connectionStage, int errorCode, Throwable error) {
        StringBuilder message = new StringBuilder();
        message.append(this.deviceDispatcher.getAddress());
        message.append(" ");
        message.append(this.stage);
        message.append(" ");
        message.append(connectionStage);
        message.append(" ");
        message.append(errorCode);
        this.logMessage(message.toString());
        this.stageLiveData.setValue(new ConnectionStateItem(this.stage, connectionStage));
        switch (connectionStage) {
            case DEVICE_PREPARED:
                // Stage 2 means the ADM34 is connected and stage 3 the ADM33; stages 1, 4 and 5
                // start nothing.
                if (this.stage == 2) {
                    this.changeAdm34Configs();
                } else if (this.stage == 3) {
                    this.changeAdm33Configs();
                    return;
                }

                return;
            case DISCONNECTED:
                // Code 9 is the only disconnect code treated as expected.
                if (errorCode == 9) {
                    if (this.stage == 3) {
                        // The ADM33 is done; connect to the ADM34 after a short delay
                        Adm34LinkViewModel viewModel = this;
                        (new Handler(Looper.getMainLooper())).postDelayed(() -> {
                            connectAdm34(viewModel);
                        }, 1000L);
                        return;
                    }

                    // A code-9 disconnect in any stage other than 3 ends the run; here that is
                    // stage 2, after the ADM34 chain.
                    this.onLinkingCompleted();
                    return;
                }

                StringBuilder reason = new StringBuilder();
                reason.append("Disconnected with error code: ");
                reason.append(errorCode);
                this.abortLinking(reason.toString());
                return;
            default:
        }
    }
}
