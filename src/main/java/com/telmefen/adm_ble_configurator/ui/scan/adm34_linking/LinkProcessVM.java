/*
 * Drives a two-device link: it connects to the ADM33 first and runs its config steps, then after a
 * disconnect reconnects to the ADM34 and runs that device's steps. Device callbacks arrive in
 * onConnectionStageChanged, which reads linkStage to choose which chain a prepared device gets and
 * whether a disconnect leads to the next device, to completion or to an abort. Each chain is a
 * sequence of steps executed through syncComProcessor. Every stage change goes to stateLiveData
 * paired with linkStage. startLinking must run first so the addresses and key are loaded.
 */
package com.telmefen.adm_ble_configurator.ui.scan.adm34_linking;

import C5.SyncComProcessor;

import J5.AppSettings;
import J5.ConnectionStage;
import J5.DeviceCallback;

import P6.Completable;

import Q4.ConnectionState;

import Q5.ConfigValues;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import app.util2.Logger;
import g6.RxHelper;

import k5.Adm34ConnectStep;
import k5.VerifyStep;

import o5.Adm33ConfigStep;
import o5.Adm33ConnectStep;
import o5.Adm33ModeStep;
import o5.TimeoutStep;

import p5.ConfigApplyStep;
import p5.ConfigData;
import p5.ConfigWriteStep;

import q6.BaseViewModel;

public final class LinkProcessVM extends BaseViewModel implements DeviceCallback {
    public static final Companion Companion = new Companion();
    private static final String LINKING_MODE_KEY = "LINKING_MODE";

    private final AppSettings deviceDispatcher;

    private String adm33Address;
    private int adm33ConnectedVoltage;

    private String adm33EncryptionKey;

    private String adm34Address;
    /**
     * Stage tag: 1 after construction, 3 while the ADM33 is handled, 2 for the ADM34, 4 once
     * completed and 5 after an abort.
     */
    private int linkStage;
    private int linkingMode;

    private final SyncComProcessor syncComProcessor;

    private final MutableLiveData<ConnectionState> stateLiveData;
    private static final String ADM33_ADDRESS_KEY = "ADM33_ADDRESS";
    private static final String ADM33_ENCRYPTION_KEY = "ADM33_ENCRYPTION";
    private static final String ADM33_CONNECTED_VOLTAGE_KEY = "ADM33_CONNECTED_VOLTAGE_KEY";
    private static final String ADM34_ADDRESS_KEY = "ADM34_ADDRESS";

    public static final class Companion {
        private Companion() {
        }
    }

    public LinkProcessVM(Application app, AppSettings deviceDispatcher, SyncComProcessor syncComProcessor) {
        super(app);
        this.deviceDispatcher = deviceDispatcher;
        this.syncComProcessor = syncComProcessor;
        this.stateLiveData = new MutableLiveData<>();
        this.linkStage = 1;
        this.adm33Address = "";
        this.adm33EncryptionKey = "";
        this.adm34Address = "";
    }

    /**
     * Sets stage 5 and hands stateLiveData a DISCONNECTED state before the listener is removed,
     * then disconnects only if the dispatcher still reports a connection.
     */
    public final void abortLinking(String errorMessage) {
        logMessage("Force stopping linking, reason: " + errorMessage + ", need disconnect: " + this.deviceDispatcher.isConnected());
        this.linkStage = 5;
        this.stateLiveData.n(new ConnectionState(this.linkStage, ConnectionStage.DISCONNECTED));
        this.deviceDispatcher.unregisterListener(this);
        if (this.deviceDispatcher.isConnected()) {
            this.deviceDispatcher.disconnect();
        }
    }

    private final void applyAdm33Config() {
        // A voltage of exactly 12 selects argument 0; any other value, including the 0 that getInt
        // gives when the bundle lacks the key, selects 3.
        final Adm33ConfigStep adm33ConfigStep = new Adm33ConfigStep(this.adm33ConnectedVoltage == 12 ? 0 : 3);
        // execute runs in doOnSubscribe, so a step is sent only when its signals are subscribed,
        // which andThen does after the previous step completes.
        Completable flatMapCompletable = adm33ConfigStep.signals().doOnSubscribe(it -> this.syncComProcessor.execute(adm33ConfigStep)).flatMapCompletable(LinkProcessVM$Adm33ConfigResult.INSTANCE);
        final Adm33ConnectStep adm33ConnectStep = new Adm33ConnectStep(false);
        Completable andThen = flatMapCompletable.andThen(adm33ConnectStep.signals().doOnSubscribe(it -> this.syncComProcessor.execute(adm33ConnectStep)).flatMapCompletable(LinkProcessVM$Adm33ConnectResult.INSTANCE));
        final TimeoutStep timeoutStep = new TimeoutStep(120);
        Completable andThen2 = andThen.andThen(timeoutStep.signals().doOnSubscribe(it -> this.syncComProcessor.execute(timeoutStep)).flatMapCompletable(LinkProcessVM$TimeoutResult.INSTANCE));
        // linkingMode 11 selects mode argument 0; every other mode selects 1.
        final Adm33ModeStep adm33ModeStep = new Adm33ModeStep(this.linkingMode == 11 ? 0 : 1);
        Completable andThen3 = andThen2.andThen(adm33ModeStep.signals().doOnSubscribe(it -> this.syncComProcessor.execute(adm33ModeStep)).flatMapCompletable(LinkProcessVM$Adm33ModeResult.INSTANCE)).andThen(createVerifyStep());
        // Success only disconnects; the resulting DISCONNECTED callback then moves linking on. An
        // error from any step aborts the whole link.
        RxHelper.subscribe(andThen3, () -> onAdm33ConfigApplied(this), error -> onAdm33ConfigFailed(this, (Throwable) error));
    }

    private static final void onAdm33ConfigApplied(LinkProcessVM vm) {
        vm.deviceDispatcher.disconnect();
    }

    private static final void onAdm33ConfigFailed(LinkProcessVM vm, Throwable it) {
        vm.abortLinking("Failed to change ADM33 configs");
    }

    private final void applyAdm34Config() {
        final ConfigValues configValues;
        final ConfigData configData;
        final ConfigData configData2;
        // Mode 22 writes (0, 0) and applies the ConfigData with first argument 2 before the one
        // with 1; any other mode writes (0, 1) and applies them in the order 1, 2. Both use
        // adm33Address.
        if (this.linkingMode == 22) {
            configValues = new ConfigValues(0, 0);
            configData = new ConfigData(2, "sr", 0, (short) 30, this.adm33Address);
            configData2 = new ConfigData(1, "sr", 1, (short) 30, this.adm33Address);
        } else {
            configValues = new ConfigValues(0, 1);
            configData = new ConfigData(1, "sr", 0, (short) 30, this.adm33Address);
            configData2 = new ConfigData(2, "sr", 1, (short) 30, this.adm33Address);
        }
        final Adm34ConnectStep adm34ConnectStep = new Adm34ConnectStep(1, true);
        Completable flatMapCompletable = adm34ConnectStep.signals().doOnSubscribe(it -> this.syncComProcessor.execute(adm34ConnectStep)).flatMapCompletable(LinkProcessVM$Adm34ConnectResult.INSTANCE);
        final ConfigWriteStep configWriteStep = new ConfigWriteStep(configValues);
        // The check compares the values read back against the same configValues instance that was
        // written, so a mismatch stops the chain before either apply step runs.
        Completable andThen = flatMapCompletable.andThen(configWriteStep.signals().doOnSubscribe(it -> this.syncComProcessor.execute(configWriteStep)).flatMapCompletable(new LinkProcessVM$Adm34ConfigCheck(configValues)));
        final ConfigApplyStep configApplyStep = new ConfigApplyStep(configData);
        Completable andThen2 = andThen.andThen(configApplyStep.signals().doOnSubscribe(it -> this.syncComProcessor.execute(configApplyStep)).flatMapCompletable(LinkProcessVM$FirstConfigResult.INSTANCE));
        final ConfigApplyStep configApplyStep2 = new ConfigApplyStep(configData2);
        Completable andThen3 = andThen2.andThen(configApplyStep2.signals().doOnSubscribe(it -> this.syncComProcessor.execute(configApplyStep2)).flatMapCompletable(LinkProcessVM$SecondConfigResult.INSTANCE)).andThen(createVerifyStep());
        // As with the ADM33 chain, success just disconnects, and onConnectionStageChanged then
        // sees stage 2 and completes linking.
        RxHelper.subscribe(andThen3, () -> onAdm34ConfigApplied(this), error -> onAdm34ConfigFailed(this, (Throwable) error));
    }

    private static final void onAdm34ConfigFailed(LinkProcessVM vm, Throwable it) {
        vm.abortLinking("Failed to change ADM34 configs");
    }

    private static final void onAdm34ConfigApplied(LinkProcessVM vm) {
        vm.deviceDispatcher.disconnect();
    }

    /**
     * Builds a fresh VerifyStep on each call, so both chains get their own step, and it is
     * executed only when the returned Completable is subscribed.
     */
    private final Completable createVerifyStep() {
        final VerifyStep verifyStep = new VerifyStep();
        Completable flatMapCompletable = verifyStep.signals().doOnSubscribe(it -> this.syncComProcessor.execute(verifyStep)).flatMapCompletable(LinkProcessVM$VerifyResult.INSTANCE);
        return flatMapCompletable;
    }

    private final void logMessage(String str) {
        Logger.log("Adm34LinkVM ".concat(str));
    }

    private final void onLinkingCompleted() {
        logMessage("Linking completed!");
        this.linkStage = 4;
        this.stateLiveData.n(new ConnectionState(this.linkStage, ConnectionStage.DISCONNECTED));
        this.deviceDispatcher.unregisterListener(this);
    }

    /**
     * Throws IllegalArgumentException for a missing address or key; fields read before the failing
     * key keep their new values. Voltage and mode default to 0 when absent.
     */
    private final void readLinkingArgs(Bundle bundle) {
        String string = bundle.getString(ADM33_ADDRESS_KEY);
        if (string == null) {
            throw new IllegalArgumentException("ADM33 ADDRESS NOT PROVIDED!");
        }
        this.adm33Address = string;
        String string2 = bundle.getString(ADM33_ENCRYPTION_KEY);
        if (string2 == null) {
            throw new IllegalArgumentException("ADM33 ENCRYPTION KEY NOT PROVIDED!");
        }
        this.adm33EncryptionKey = string2;
        this.adm33ConnectedVoltage = bundle.getInt(ADM33_CONNECTED_VOLTAGE_KEY);
        String string3 = bundle.getString(ADM34_ADDRESS_KEY);
        if (string3 == null) {
            throw new IllegalArgumentException("ADM34 ADDRESS NOT PROVIDED!");
        }
        this.adm34Address = string3;
        this.linkingMode = bundle.getInt(LINKING_MODE_KEY);
    }

    @Override
    protected void onRelease() {
    }

    /**
     * linkStage must become 2 before connecting, so the DEVICE_PREPARED that follows routes to
     * applyAdm34Config rather than the ADM33 chain.
     */
    private static final void startLinking$connectAdm34(LinkProcessVM linkProcessVM) {
        linkProcessVM.linkStage = 2;
        linkProcessVM.deviceDispatcher.connect(linkProcessVM.adm34Address, "", 255);
    }

    public final MutableLiveData<ConnectionState> getStateLiveData() {
        return this.stateLiveData;
    }

    @Override
    public void onConnectionStageChanged(ConnectionStage connectionStage, int errorCode, Throwable error) {
        // Every callback is logged and published with the current linkStage, including ones that
        // trigger no further action.
        logMessage(this.deviceDispatcher.getDeviceName() + ' ' + this.linkStage + ' ' + connectionStage + ' ' + errorCode);
        this.stateLiveData.n(new ConnectionState(this.linkStage, connectionStage));
        if (connectionStage == ConnectionStage.DEVICE_PREPARED) {
            int stage = this.linkStage;
            if (stage == 2) {
                applyAdm34Config();
                return;
            } else {
                if (stage == 3) {
                    applyAdm33Config();
                    return;
                }
                return;
            }
        }
        // Stages other than DEVICE_PREPARED and DISCONNECTED only get published.
        if (connectionStage != ConnectionStage.DISCONNECTED) {
            return;
        }
        // Only error code 9 counts as the planned disconnect after a chain; any other code aborts,
        // whatever the stage.
        if (errorCode != 9) {
            abortLinking("Disconnected with error code: " + errorCode);
            return;
        }
        // ADM33 is configured first; after its expected disconnect, ADM34 is connected and configured
        if (this.linkStage == 3) {
            // Reconnects on the main looper after a 1000 ms delay rather than directly inside the
            // disconnect callback.
            new Handler(Looper.getMainLooper()).postDelayed(() -> startLinking$connectAdm34(this), 1000L);
        } else {
            // Stage 2 ending with code 9 means the ADM34 chain finished and disconnected, so
            // linking is done.
            onLinkingCompleted();
        }
    }

    /**
     * Stage 3 and the listener are set before connecting, so the first DEVICE_PREPARED runs the
     * ADM33 chain. A missing bundle value throws before anything is registered.
     */
    public final void startLinking(Bundle linkingArgs) {
        readLinkingArgs(linkingArgs);
        this.linkStage = 3;
        this.deviceDispatcher.registerListener(this);
        this.deviceDispatcher.connect(this.adm33Address, this.adm33EncryptionKey, 255);
    }
}
