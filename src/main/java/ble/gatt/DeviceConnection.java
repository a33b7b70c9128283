/*
 * Drives one device connection from start to finish. connect stores the address and key, arms an
 * optional timeout and subscribes to the channel's state and PHY/MTU streams. It then either
 * broadcasts a discover command and scans, or looks the device up in the scanner directly, before
 * connectDevice opens the link. When the channel reports CONNECTED, the command processors start
 * and the device's status and base settings are read; these set up model-specific helpers,
 * optional authentication and finally DEVICE_PREPARED. Stage changes reach listeners through
 * notifyState. Disconnecting flushes the configuration before the link closes, and on DISCONNECTED
 * every helper stops and the subscriptions in disposables are cleared.
 */
package ble.gatt;

import app.connection.ConnectionController;

import ble.connection.BleConnectionEvent;
import ble.connection.ConnectionError;
import ble.connection.ConnectionEvent;
import ble.connection.ConnectionProtocol;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import scanner.DeviceScanCallback;
import scanner.DeviceScanner;

import broadcasting.BroadcastCommand;
import broadcasting.BroadcastListener;
import broadcasting.Broadcaster;

import app.archive.ArchiveRegistry;
import app.archive.DataSyncProcessor;
import app.archive.SyncController;
import app.command2.EchoCommand;
import app.device.answer.PassAnswer;
import app.device2.BeaconConfiguration;
import app.model.AdmModel;
import app.relay.RelayStateController;
import app.relay.RelayStateUpdater;
import app.transport.CommandProcessor;
import app.transport.ObservableSource;
import app.util2.ByteCodec;
import app.util2.CompletableUtils;
import app.util2.Logger;

import ble.broadcast.RelayAction;
import ble.broadcast.RelayCommandBuilder;

import commands.BootloaderCommand;

import app.command.info.BaseSettings;
import device.update.DeviceInfo;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;

import kotlin.jvm.internal.Intrinsics;

import device.Device;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class DeviceConnection implements BleConnection, ConnectionController, BroadcastListener, DeviceScanCallback {
    /**
     * Delay timer armed by connect when timeout > 0. It is disposed on CONNECTED, on DISCONNECTED
     * and at the next connect, so it fires only if the link never came up in time.
     */
    private Disposable connectTimeout;
    /**
     * Key or password passed to connect; a non-empty value makes connect broadcast a discover
     * command before scanning.
     */
    private String encryptionKey;
    private final BeaconConfiguration configuration;
    /**
     * Last txPhy value from a PHY_RECEIVED event, returned by getConnectionType; it stays 0 until
     * such an event arrives.
     */
    private int phy;
    private final DeviceScanner scanner;
    private final Broadcaster broadcaster;
    private final ArchiveRegistry archiveMonitor;
    private final CommandProcessor syncProcessor;
    private final ObservableSource asyncProcessor;
    private final ConnectionChannel connection;
    /**
     * Set by disconnectDevice to whether a link was up and cleared by connect; while it is true,
     * connectDevice returns without opening a link.
     */
    private boolean disconnecting;
    /**
     * Stage listeners in insertion order. add does not check for duplicates, so a listener added
     * twice is called twice per stage, and removeObserver drops only one copy.
     */
    private final List observers;
    /**
     * Relay controller, created in readSensorInfo only when the status reports isTypeAdm33; it is
     * stopped on disconnect.
     */
    private RelayStateController dataTask;
    /**
     * Model taken from the advertisement; it decides isDfuMode, and through that whether the
     * status read and bonding happen.
     */
    private AdmModel deviceType;
    /**
     * Starts at 1 and is replaced by the advertised MTU in connectDevice.
     */
    private int mtu;
    /**
     * Archive sync, created in readSensorInfo for recorder or ADM35 devices and stopped on
     * DISCONNECTED.
     */
    private SyncController archiveSession;
    /**
     * True when the key is non-empty; it picks broadcast discovery over a direct scanner lookup.
     */
    private boolean needsDiscovery;
    private ConnectionStage connectionState;
    /**
     * Set only by onDevicePrepared, and cleared when authentication is requested and on
     * DISCONNECTED.
     */
    private boolean deviceReady;
    /**
     * Keep-alive echo subscription, disposed when the device is prepared or the link drops.
     */
    private Disposable pollTimer;
    /**
     * Holds the subscriptions tied to one connection attempt; it is cleared at connect and on
     * DISCONNECTED.
     */
    private CompositeDisposable disposables;
    private String address;

    public DeviceConnection(ConnectionChannel connection,
                            CommandProcessor syncProcessor,
                            ObservableSource asyncProcessor,
                            BeaconConfiguration configuration,
                            DeviceScanner scanner,
                            Broadcaster broadcaster,
                            ArchiveRegistry archiveMonitor) {
        this.connection = connection;
        this.syncProcessor = syncProcessor;
        this.asyncProcessor = asyncProcessor;
        this.configuration = configuration;
        this.scanner = scanner;
        this.broadcaster = broadcaster;
        this.archiveMonitor = archiveMonitor;
        // The address and key stay empty until connect, and the MTU stays 1 and the model
        // ADM_UNKNOWN until an advertisement is found.
        this.address = "";
        this.encryptionKey = "";
        this.mtu = 1;
        this.deviceType = AdmModel.ADM_UNKNOWN;
        this.connectionState = ConnectionStage.DISCONNECTED;
        this.observers = new LinkedList();
        this.disposables = new CompositeDisposable();
    }

    private void startKeepAlive() {
        // Skipped once the device is prepared or disconnected; any other stage, such as CONNECTED
        // or AUTH_REQUESTED, starts the echoes.
        if (getConnectionState() != ConnectionStage.DEVICE_PREPARED
                && getConnectionState() != ConnectionStage.DISCONNECTED) {
            // Echo the device every 5 seconds, at most 10 times
            Observable ticks = Observable.interval(5000L, TimeUnit.MILLISECONDS);
            // With take(10) the last tick comes 50 seconds after the start, and the timer then
            // completes by itself.
            ticks = ticks.take(10L);
            ticks = ticks.observeOn(AndroidSchedulers.mainThread());
            // Each tick submits a new EchoCommand through the sync processor. The stored
            // Disposable lets onDevicePrepared and the DISCONNECTED handler stop the echoes early.
            pollTimer = ticks.subscribe(tick -> {
                Intrinsics.checkNotNullParameter(tick, "it");
                EchoCommand echo = new EchoCommand("us");
                getSyncProcessor(this).submit(echo);
            });
        }
    }

    private void connectDevice() {
        // After a disconnect request, a scan callback that arrives later must not reopen the link.
        if (disconnecting) {
            return;
        }
        scanner.clear();
        Logger.log(this, "Connect to " + getAddress() + " requested");
        // First tries the address exactly as connect received it.
        Device device = scanner.findDevice(getAddress());
        if (device == null) {
            // Retry the lookup with the encoded address
            Charset charset = StandardCharsets.UTF_8;
            Intrinsics.checkNotNullExpressionValue(charset, "UTF_8");
            byte[] bytes = getAddress().getBytes(charset);
            Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
            String hex = ByteCodec.toHexString(bytes);
            device = scanner.findDevice(hex);
            if (device == null) {
                String msg = "Advertising is null, no way to connect";
                // When neither key finds an advertisement, the attempt ends with DISCONNECTED and
                // code 3, the same code the timeout uses.
                notifyState(ConnectionStage.DISCONNECTED, 3, (Throwable) new IllegalArgumentException(msg));
                return;
            }
        }
        // The advertised MTU and model must both be known before the link opens, because the two
        // calls below use them.
        setMtu(device.getMtu());
        AdmModel tempType = device.getModel();
        Intrinsics.checkNotNullExpressionValue(tempType, "getDeviceType(...)");
        deviceType = tempType;
        // With GattClientBase this only stores the size for the subclass to use.
        connection.requestMtu(getMtu());
        // With GattClientBase this becomes requireBonding, so supported models bond and DFU-mode
        // ones do not.
        connection.setEncryptionEnabled(deviceType.isSupported());
        // Opens the link; progress arrives on the state stream handled in observeConnectionState.
        connection.setDeviceAddress(getAddress());
    }

    private void disconnectDevice(int errorCode, Throwable error) {
        // The flag reflects a live link, and while it is true it also blocks connectDevice.
        disconnecting = connection.isConnected();
        if (disconnecting) {
            notifyState(ConnectionStage.DISCONNECTING, 0, null);
            RelayStateController dataTask = getDataTask();
            if (dataTask != null) {
                dataTask.stop();
            }
            Logger.log(this, "startDisconnect");
            // The link closes only after the flush completes or fails, because both callbacks end
            // in notifyError with the caller's code and error. The flush subscription sits in
            // disposables, so DISCONNECTED clears it.
            Completable flush = configuration.flush();
            Disposable flushDisposable = CompletableUtils.subscribeCompletableWith(flush, () -> {
                Logger.log(this, "Device config flush completed");
                connection.notifyError(errorCode, error);
            }, (Throwable e) -> {
                Intrinsics.checkNotNullParameter(e, "it");
                Logger.log(this, "Failed to flush configuration " + e.getStackTrace());
                connection.notifyError(errorCode, error);
            });
            disposables.add(flushDisposable);
        } else {
            // Without a link the attempt may still be discovering, so the broadcaster and scanner
            // are detached before notifyError. With GattClientBase and no link requested,
            // notifyError publishes DISCONNECTED straight away.
            broadcaster.removeListener(this);
            broadcaster.stopBroadcast();
            scanner.removeCallback(this);
            scanner.clear();
            connection.notifyError(errorCode, error);
        }
    }

    private Single fetchDeviceInfo() {
        // DFU-mode devices are not queried; they report model DFU and firmware 0.
        if (isDfuMode()) {
            Single dfuSingle = Single.just(new DeviceInfo(AdmModel.DFU, 0));
            Intrinsics.checkNotNullExpressionValue(dfuSingle, "just(...)");
            return dfuSingle;
        }
        Single statusSingle = configuration.getStatus();
        Single mapped = statusSingle.map(it -> {
            Intrinsics.checkNotNullParameter(it, "it");
            app.device2.DeviceInfo sensorInfo = (app.device2.DeviceInfo) it;
            AdmModel model = sensorInfo.getDeviceType();
            // Example: an ADM33 that reports firmware major 17 or higher maps to ADM33_833, while
            // major 16 keeps ADM33.
            if (sensorInfo.getDeviceType() == AdmModel.ADM33
                    && sensorInfo.getFirmwareMajorVersion() >= 17) {
                model = AdmModel.ADM33_833;
            }
            return new DeviceInfo(model, sensorInfo.getFirmwareMajorVersion());
        });
        Intrinsics.checkNotNullExpressionValue(mapped, "map(...)");
        return mapped;
    }

    private void notifyState(ConnectionStage stage, int arg, Throwable error) {
        if (error != null) {
            error.printStackTrace();
        }
        Logger.log(this, "New connection state: " + stage + ", arg: " + arg
                + ", exception: " + error);
        // The stage is stored before listeners run, so a listener that calls getConnectionState
        // sees the new stage.
        setConnectionState(stage);
        for (ConnectionStageListener observer : (List<ConnectionStageListener>) observers) {
            observer.onConnectionStageChanged(stage, arg, error);
        }
    }

    private void onDevicePrepared() {
        // Marks the device ready and stops the keep-alive before DEVICE_PREPARED is reported;
        // after this, startKeepAlive and reconnectIfNeeded do nothing.
        deviceReady = true;
        if (pollTimer != null) {
            pollTimer.dispose();
        }
        notifyState(ConnectionStage.DEVICE_PREPARED, 0, null);
    }

    private void readSensorInfo() {
        Single single = configuration.getStatus();
        // The base settings are requested only after the status arrives, and both results are
        // paired. A failure of either request goes to the error callback with code 14.
        Single zipped = single.flatMap(sensorFeatures -> {
            Intrinsics.checkNotNullParameter(sensorFeatures, "sensorFeatures");
            Single configSingle = getConfiguration(this).getBaseSettings();
            return configSingle.map(it -> new Pair(sensorFeatures, it));
        });
        Intrinsics.checkNotNullExpressionValue(zipped, "flatMap(...)");
        Disposable d = CompletableUtils.subscribeSingleWith(zipped, (Pair result) -> {
            Intrinsics.checkNotNullParameter(result, "it");
            Logger.log(this, "Sensor info read completed");
            Object first = result.getFirst();
            Intrinsics.checkNotNullExpressionValue(first, "<get-first>(...)");
            app.device2.DeviceInfo sensorInfo = (app.device2.DeviceInfo) first;
            Object second = result.getSecond();
            Intrinsics.checkNotNullExpressionValue(second, "<get-second>(...)");
            BaseSettings deviceConfig = (BaseSettings) second;
            // Order matters here: the controller is created before the firmware check below starts
            // it. If isAdm33From6 holds with no controller set, checkNotNull throws.
            if (sensorInfo.isTypeAdm33()) {
                RelayStateController controller = new RelayStateUpdater(syncProcessor, configuration);
                setDataTask(controller);
            }
            if (sensorInfo.isAdm33From6()) {
                RelayStateController dataTask = getDataTask();
                Intrinsics.checkNotNull(dataTask);
                dataTask.initialize();
                dataTask = getDataTask();
                Intrinsics.checkNotNull(dataTask);
                dataTask.start();
            }
            // With GattClientBase both model adjustments do nothing.
            if (sensorInfo.getDeviceType() == AdmModel.ADM30) {
                connection.applyAdm30Fix();
            }
            if (sensorInfo.getDeviceType() == AdmModel.ADM35) {
                connection.applyAdm35Fix();
            }
            // The archive sync starts with this device's address, and its downloading flag feeds
            // reconnectIfNeeded on the main thread. That subscription sits in disposables, so
            // DISCONNECTED ends it.
            if (sensorInfo.isRecorderOrAdm35()) {
                SyncController sync = new DataSyncProcessor(syncProcessor);
                setArchiveSession(sync);
                sync = getArchiveSession();
                Intrinsics.checkNotNull(sync);
                sync.startSync(archiveMonitor, getAddress());
                sync = getArchiveSession();
                if (sync != null) {
                    Observable downloading = sync.getDownloadingState();
                    if (downloading != null) {
                        Observable observed = downloading.observeOn(AndroidSchedulers.mainThread());
                        if (observed != null) {
                            Disposable reconnectDisposable = observed.subscribe(isDownloading -> {
                                Intrinsics.checkNotNullParameter(isDownloading, "it");
                                reconnectIfNeeded((Boolean) isDownloading);
                            });
                            if (reconnectDisposable != null) {
                                disposables.add(reconnectDisposable);
                            }
                        }
                    }
                }
            }
            // Example: a device with isAdm35From9 true and bit 3 of the base settings flags set
            // goes to AUTH_REQUESTED and waits for authenticate; any other device is ready at
            // once.
            if (sensorInfo.isAdm35From9() && deviceConfig.getFlags().isSet(3)) {
                requestAuth();
            } else {
                onDevicePrepared();
            }
        }, (Throwable error) -> {
            Intrinsics.checkNotNullParameter(error, "it");
            // A read failure leaves the link up and reports FAILED_TO_READ_STATE_OR_CONFIGS with
            // code 14.
            notifyState(ConnectionStage.FAILED_TO_READ_STATE_OR_CONFIGS, 14,
                    new Exception("Failed to read sensor info: " + error.getStackTrace()));
        });
        disposables.add(d);
    }

    private void requestAuth() {
        // The device stays not ready until authenticate succeeds, so reconnectIfNeeded can start
        // the keep-alive echo meanwhile.
        deviceReady = false;
        notifyState(ConnectionStage.AUTH_REQUESTED, 0, null);
    }

    private void selectConnectionWay() {
        // With no advertisement yet, a scan runs, and onDeviceAdded or onDeviceChanged calls back
        // here once the address shows up.
        Device device = scanner.findDevice(getAddress());
        if (device == null) {
            Logger.log(this, "Select con way. Advertising is null, starting scan");
            scanner.addCallback(this);
            scanner.startScan();
        } else {
            connectDevice();
        }
    }

    private void startBroadcast() {
        // The listener is registered before the broadcast starts so that onBroadcastStatus
        // receives the result.
        broadcaster.addListener(this);
        broadcaster.initialize();
        RelayCommandBuilder builder = new RelayCommandBuilder();
        BroadcastCommand command = builder;
        command.setAddress(getAddress());
        command.setKey(getEncryptionKey());
        // The DISCOVER command carries the target address and the key from connect.
        command.setAction(RelayAction.DISCOVER);
        broadcaster.startBroadcast(command);
    }

    /**
     * Only PHY_RECEIVED changes the connection type, and MTU_CHANGED is ignored. Any other event
     * type throws.
     */
    private void observePhyAndMtu() {
        // There is no observeOn here, so events are handled on whichever thread the channel emits
        // them.
        Disposable d = connection.getEventStream().subscribe(it -> {
            Intrinsics.checkNotNullParameter(it, "it");
            BleConnectionEvent bleEvent = (BleConnectionEvent) it;
            BleEvent event = bleEvent.getBleEvent();
            switch (event) {
                case MTU_CHANGED:
                    break;
                case PHY_RECEIVED:
                    onPhyUpdate(bleEvent.getChangedValue());
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
        });
        disposables.add(d);
    }

    private void observeConnectionState() {
        Observable states = connection.getStateStream();
        // Stage events are handled on the Android main thread, where the connect timer also fires.
        states = states.observeOn(AndroidSchedulers.mainThread());
        Disposable d = states.subscribe(it -> {
            Intrinsics.checkNotNullParameter(it, "it");
            ConnectionEvent state = (ConnectionEvent) it;
            ConnectionStage stage = state.getState();
            switch (stage) {
                case CONNECTED:
                    // The timer is dropped as soon as the link is up, so it cannot cut the
                    // connection later.
                    if (getConnectTimeout(this) != null) {
                        getConnectTimeout(this).dispose();
                    }
                    // The processors start before listeners hear CONNECTED, so a listener can send
                    // commands right away.
                    getSyncProcessor(this).start();
                    getSyncProcessor(this).resume();
                    getAsyncProcessor(this).start();
                    notifyState(ConnectionStage.CONNECTED, 0, null);
                    Logger.log(this, "Connected device: " + getAddress());
                    // DFU-mode devices skip the status read and are prepared immediately after
                    // connecting.
                    if (isDfuMode()) {
                        notifyState(ConnectionStage.DEVICE_PREPARED, 0, null);
                        break;
                    }
                    triggerSensorRead(this);
                    break;
                case DISCONNECTED:
                    // Teardown order: the timers, archive sync and relay controller stop first,
                    // then readiness and the configuration are reset, then the processors stop.
                    if (getConnectTimeout(this) != null) {
                        getConnectTimeout(this).dispose();
                    }
                    if (getPollTimer(this) != null) {
                        getPollTimer(this).dispose();
                    }
                    SyncController archive = getArchiveSession();
                    if (archive != null) {
                        archive.stopSync();
                    }
                    RelayStateController dataTask = getDataTask();
                    if (dataTask != null) {
                        dataTask.stop();
                    }
                    // The stage is stored here without informing listeners; they are told below,
                    // together with the error details.
                    setConnectionState(ConnectionStage.DISCONNECTED);
                    deviceReady = false;
                    getConfiguration(this).reset();
                    getSyncProcessor(this).stop();
                    getAsyncProcessor(this).stop();
                    ConnectionError error = state.getError();
                    // Without an error, the code defaults to 3 and the exception to a generic
                    // "Unknown error", so listeners always receive a non-null throwable.
                    int errorCode = (error != null) ? error.getErrorCode() : 3;
                    ConnectionError err = state.getError();
                    Throwable throwable = (err != null) ? err.getException() : null;
                    if (throwable == null) {
                        throwable = new Exception("Unknown error");
                    }
                    dispatchState(this, ConnectionStage.DISCONNECTED, errorCode, throwable);
                    Logger.log(this, "Disconnected device: " + getAddress());
                    // This clears every subscription in disposables, including this one and the
                    // PHY/MTU one. A new connect subscribes again.
                    getDisposables(this).clear();
                    break;
                case BONDING_START:
                    notifyState(ConnectionStage.BONDING_START, 0, null);
                    break;
                case BONDING_END:
                    notifyState(ConnectionStage.BONDING_END, 0, null);
                    break;
                // Any other stage from the channel is ignored.
                default:
            }
        });
        disposables.add(d);
    }

    /**
     * Runs when the connect delay elapses. Code 3 and a TimeoutException go to the channel, which
     * closes the link, or, with GattClientBase before any link request, publishes DISCONNECTED
     * directly.
     */
    private static final void onConnectTimeout(DeviceConnection device) {
        device.connection.notifyError(3,
                new TimeoutException("Connection timeout, terminating connection try"));
    }

    /**
     * A failure of the delay timer itself is reported with the same code and exception as a
     * timeout.
     */
    private static final void onConnectError(DeviceConnection device, Throwable it) {
        Intrinsics.checkNotNullParameter(it, "it");
        device.connection.notifyError(3,
                new TimeoutException("Connection timeout, terminating connection try"));
    }

    /**
     * These static helpers only read fields or forward calls for the lambdas above; they add no
     * logic.
     */
    private static final ObservableSource getAsyncProcessor(DeviceConnection $this) {
        return $this.asyncProcessor;
    }

    private static final Disposable getPollTimer(DeviceConnection $this) {
        return $this.pollTimer;
    }

    private static final BeaconConfiguration getConfiguration(DeviceConnection $this) {
        return $this.configuration;
    }

    private static final void dispatchState(DeviceConnection $this,
                                            ConnectionStage state, int arg, Throwable error) {
        $this.notifyState(state, arg, error);
    }

    private static final CompositeDisposable getDisposables(DeviceConnection $this) {
        return $this.disposables;
    }

    private static final CommandProcessor getSyncProcessor(DeviceConnection $this) {
        return $this.syncProcessor;
    }

    private static final void triggerSensorRead(DeviceConnection $this) {
        $this.readSensorInfo();
    }

    private static final Disposable getConnectTimeout(DeviceConnection $this) {
        return $this.connectTimeout;
    }

    public boolean isDeviceReady() {
        // DFU-mode devices count as ready without a status read or authentication.
        return deviceReady || isDfuMode();
    }

    @Override
    public boolean isDfuMode() {
        // Any model marked unsupported is treated as DFU mode, and that includes the initial
        // ADM_UNKNOWN if it is unsupported.
        return !deviceType.isSupported();
    }

    @Override
    public Single deviceInfo() {
        return fetchDeviceInfo();
    }

    @Override
    public Completable enterBootloader() {
        BootloaderCommand bootloaderCmd = new BootloaderCommand();
        Single s = bootloaderCmd.getObservable();
        // The bootloader command is submitted only when its result Single is subscribed; once it
        // answers, the link is closed through disconnect.
        s = s.doOnSubscribe(it -> {
            Intrinsics.checkNotNullParameter(it, "it");
            getSyncProcessor(this).submit(bootloaderCmd);
        });
        Completable bootloaderComp = s.map(it -> {
            Intrinsics.checkNotNullParameter(it, "it");
            return Boolean.TRUE;
        }).doOnSuccess(it -> {
            Logger.log(this, "Enter bootloader mode succeed #1");
            disconnect();
        }).flatMapCompletable(it -> Completable.complete());
        Intrinsics.checkNotNullExpressionValue(bootloaderComp, "flatMapCompletable(...)");
        Completable flush = configuration.flush();
        // mergeWith subscribes to the flush and the bootloader chain together and completes when
        // both complete; an error in either one fails the result.
        Completable merged = flush.mergeWith(bootloaderComp);
        Intrinsics.checkNotNullExpressionValue(merged, "mergeWith(...)");
        return merged;
    }

    @Override
    public boolean isConnected() {
        return connection.isConnected();
    }

    public void reconnectIfNeeded(boolean hasDownloadsInProgress) {
        // Starts the keep-alive echo once downloads have finished while a linked device is still
        // not ready, for example while waiting for authentication.
        if (!hasDownloadsInProgress && isConnected() && !isDeviceReady()) {
            startKeepAlive();
        }
    }

    @Override
    public void onPhyUpdate(int state) {
        phy = state;
    }

    @Override
    public int getConnectionType() {
        return phy;
    }

    @Override
    public ConnectionProtocol getProtocolType() {
        return connection.getProtocol();
    }

    // ConnectionController, through which the firmware screens reach the device, under its names.
    @Override
    public Single getStateObservable() {
        return deviceInfo();
    }

    @Override
    public ConnectionProtocol getProtocol() {
        return getProtocolType();
    }

    @Override
    public void addListener(ConnectionStageListener listener) {
        addObserver(listener);
    }

    @Override
    public void removeListener(ConnectionStageListener listener) {
        removeObserver(listener);
    }

    @Override
    public void requestDisconnect() {
        disconnect();
    }

    @Override
    public void onPairingRequest() {
    }

    @Override
    public void removeObserver(ConnectionStageListener observer) {
        Intrinsics.checkNotNullParameter(observer, "observer");
        // Removes one occurrence; a listener that is not in the list is ignored.
        observers.remove(observer);
    }

    @Override
    public void setEncryptionKey(String input) {
        Intrinsics.checkNotNullParameter(input, "<set-?>");
        encryptionKey = input;
    }

    public void setArchiveSession(SyncController sync) {
        archiveSession = sync;
    }

    @Override
    public void connect(String input, String encryption, int timeout) {
        Intrinsics.checkNotNullParameter(input, "address");
        Intrinsics.checkNotNullParameter(encryption, "encryptionKeyOrPass");
        // Only an empty address is rejected; its format is not checked.
        if (input.length() <= 0) {
            throw new IllegalArgumentException(("Incorrect MAC Address: " + input).toString());
        } else {
            Logger.log(this, "Connection requested. Device: " + input);
            setAddress(input);
            setEncryptionKey(encryption);
            // Example: key "" goes straight to the scanner lookup, while any non-empty key
            // broadcasts a discover command first.
            needsDiscovery = encryption.length() > 0;
            disconnecting = false;
            // An attempt that ended before a link existed left its timeout and subscriptions.
            if (connectTimeout != null) {
                connectTimeout.dispose();
            }
            disposables.clear();
            // Example: timeout 30 arms a 30-second timer that reports code 3 unless CONNECTED or
            // DISCONNECTED disposes it first; 0 or a negative value arms no timer.
            if (timeout > 0) {
                Completable completable = Completable.complete();
                completable = completable.delay(timeout, TimeUnit.SECONDS);
                completable = completable.observeOn(AndroidSchedulers.mainThread());
                Intrinsics.checkNotNullExpressionValue(completable, "observeOn(...)");
                connectTimeout = CompletableUtils.subscribeCompletableWith(completable, () -> {
                    this.onConnectTimeout(this);
                }, (Throwable e) -> {
                    Intrinsics.checkNotNullParameter(e, "it");
                    onConnectError(this, e);
                });
            }
            // CONNECTING is reported before any subscription or lookup, so listeners see it even
            // when discovery fails at once.
            notifyState(ConnectionStage.CONNECTING, 0, null);
            // The link state is followed from here, so a timeout while the device is still being
            // looked for is reported too.
            observeConnectionState();
            observePhyAndMtu();
            if (needsDiscovery) {
                Logger.log(this, "Need discovery, starting broadcast");
                startBroadcast();
            } else {
                selectConnectionWay();
            }
        }
    }

    @Override
    public void disconnect() {
        // Disconnects requested by the app use code 9.
        disconnectDevice(9, new Exception("Disconnect requested by app"));
    }

    @Override
    public void onBroadcastStatus(int success) {
        Logger.log(this, "broadcast result: " + success);
        broadcaster.removeListener(this);
        // 0 means the broadcast started, and the scan then waits for the device to advertise; any
        // other value ends the attempt with code 12.
        if (success == 0) {
            scanner.addCallback(this);
            scanner.startScan();
        } else {
            notifyState(ConnectionStage.DISCONNECTED, 12,
                    new Exception("Broadcast start failed!"));
        }
    }

    @Override
    public void onDeviceAdded(int index, Device advertising) {
        Intrinsics.checkNotNullParameter(advertising, "advertising");
        // Matching compares the raw address string only. The callback is removed before the
        // lookup, so later scan results are ignored.
        if (Intrinsics.areEqual(advertising.getAddress(), getAddress())) {
            scanner.removeCallback(this);
            selectConnectionWay();
        }
    }

    @Override
    public void onDeviceChanged(int index, Device advertising, boolean isValid) {
        Intrinsics.checkNotNullParameter(advertising, "advertising");
        // Handled the same way as onDeviceAdded; isValid is not considered.
        if (Intrinsics.areEqual(advertising.getAddress(), getAddress())) {
            scanner.removeCallback(this);
            selectConnectionWay();
        }
    }

    @Override
    public void onBroadcastStopped() {
    }

    @Override
    public void onBroadcastSupport(int state) {
    }

    public void onReset() {
    }

    public void setMtu(int value) {
        // Only stores the value; connectDevice passes it to the channel.
        mtu = value;
    }

    @Override
    public int getMtu() {
        return mtu;
    }

    public void setDataTask(RelayStateController controller) {
        dataTask = controller;
    }

    @Override
    public RelayStateController getDataTask() {
        return dataTask;
    }

    @Override
    public SyncController getArchiveSession() {
        return archiveSession;
    }

    @Override
    public void authenticate(String password) {
        Intrinsics.checkNotNullParameter(password, "pass");
        PassAnswer passCmd = new PassAnswer(password);
        Single s = passCmd.getObservable();
        // The password command is submitted on subscription. A true answer prepares the device,
        // false reports AUTH_REQUESTED again so the password can be retried, and an error closes
        // the link with code 14.
        s = s.doOnSubscribe(it -> {
            Intrinsics.checkNotNullParameter(it, "it");
            getSyncProcessor(this).submit(passCmd);
        });
        Disposable d = CompletableUtils.subscribeSingleWith(s, (Boolean result) -> {
            Intrinsics.checkNotNullParameter(result, "it");
            if (result) {
                onDevicePrepared();
            } else {
                notifyState(ConnectionStage.AUTH_REQUESTED, 0, null);
            }
        }, (Throwable e) -> {
            Intrinsics.checkNotNullParameter(e, "it");
            disconnectDevice(14, e);
        });
        disposables.add(d);
    }

    @Override
    public ConnectionStage getConnectionState() {
        return connectionState;
    }

    public void setConnectionState(ConnectionStage stage) {
        // Stores the stage without informing listeners; notifyState does both.
        Intrinsics.checkNotNullParameter(stage, "<set-?>");
        connectionState = stage;
    }

    @Override
    public void addObserver(ConnectionStageListener observer) {
        Intrinsics.checkNotNullParameter(observer, "observer");
        observers.add(observer);
    }

    @Override
    public String getEncryptionKey() {
        return encryptionKey;
    }

    @Override
    public String getAddress() {
        return address;
    }

    public void setAddress(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        address = value;
    }
}
