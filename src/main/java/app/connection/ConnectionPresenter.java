/*
 * Moves one device link through its stages and reports each stage to registered listeners. connect
 * stores the address and key, announces CONNECTING, arms an optional timeout, subscribes to the
 * connection's state stream and only then hands over the address. A CONNECTED event cancels the
 * timer and calls the subclass's onReady; a DISCONNECTED event either retries or ends the session.
 * authenticate sends the password, and on success prepareDevice queries debug info before
 * DEVICE_PREPARED is announced. Every failure goes through disconnect, which announces
 * DISCONNECTING and passes a numeric code and cause to the connection.
 */
package app.connection;

import app.bluetooth.RepositoryProvider;

import ble.gatt.ConnectionStage;
import ble.gatt.ConnectionStageListener;

import ble.connection.Connection;
import ble.connection.ConnectionError;
import ble.connection.ConnectionEvent;
import ble.connection.ConnectionProtocol;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import app.util2.CompletableUtils;
import app.util2.Logger;

import device.control.UnitManager;

import device.protocol.DebugInfoCommand;
import device.protocol.DebugState;
import device.protocol.PassCommand;
import device.protocol.PassResult;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class ConnectionPresenter implements RepositoryProvider {

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public static final Companion companion = new Companion(null);
    private String address;
    /**
     * Set to true only after the device accepts a PassCommand; connect, an auth error and the "-1"
     * skip set it back to false.
     */
    private boolean authenticated;
    private ConnectionStage connectionState;
    private String encryptionKey;
    /**
     * Attempt count for the current connect: it starts at 1 and DISCONNECTED retries only while it
     * is below 5. requestDisconnect sets it to 5 to stop retries.
     */
    private int retryCount;
    /**
     * Stays null when no timeout was asked for; it is disposed on CONNECTED or on the final
     * DISCONNECTED so it cannot fire after the outcome is known.
     */
    private Disposable timeoutDisposable;
    /**
     * Holds the state subscription and the pending command replies; clearing it at session end
     * cancels all of them together.
     */
    private final CompositeDisposable disposables;
    private final Connection connection;
    private final ConnectionProtocol protocol;
    private final UnitManager repository;
    /**
     * Called in registration order. Duplicates are kept, so a listener added twice is notified
     * twice and removeListener drops one copy.
     */
    private final List<ConnectionStageListener> listeners;

    /**
     * The protocol is read from the connection once here, so getProtocol keeps this value even
     * though startWatch rereads it from the connection.
     */
    public ConnectionPresenter(Connection connection, UnitManager repository) {
        this.connection = connection;
        this.repository = repository;
        this.address = "";
        this.encryptionKey = "";
        this.connectionState = ConnectionStage.DISCONNECTED;
        this.protocol = connection.getProtocol();
        this.listeners = new LinkedList<>();
        this.disposables = new CompositeDisposable();
    }

    protected final Connection getConnection() {
        return connection;
    }

    @Override
    public UnitManager getRepository() {
        return repository;
    }

    protected final boolean isAuthenticated() {
        return authenticated;
    }

    protected final void setAuthenticated(boolean z) {
        authenticated = z;
    }

    protected final int getRetryCount() {
        return retryCount;
    }

    protected final void setRetryCount(int i) {
        retryCount = i;
    }

    @Override
    public ConnectionProtocol getProtocol() {
        return protocol;
    }

    @Override
    public void setEncryptionKey(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        encryptionKey = str;
    }

    @Override
    public String getAddress() {
        return address;
    }

    public void setAddress(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        address = str;
    }

    @Override
    public String getEncryptionKey() {
        return encryptionKey;
    }

    @Override
    public ConnectionStage getConnectionState() {
        return connectionState;
    }

    public void setConnectionState(ConnectionStage value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        connectionState = value;
    }

    protected final Disposable getTimeoutDisposable() {
        return timeoutDisposable;
    }

    protected final CompositeDisposable getDisposables() {
        return disposables;
    }

    protected void startWatch() {
        // Passes 10000 for the Network protocol and 500 for any other protocol before starting and
        // resuming the repository.
        getRepository().setCurrentKey(connection.getProtocol() == ConnectionProtocol.Network ? 10000 : 500);
        getRepository().start();
        getRepository().resume();
    }

    /**
     * Each connect subscribes anew; the clear on final disconnect removes the subscription.
     */
    protected void observeConnectionState() {
        // Subscribed at once (not deferred to the main thread), so the subscription is in place
        // before connect() starts the link and CONNECTED cannot be missed.
        Disposable disposable = connection.getStateStream()
                .subscribe(e -> {
                    ConnectionEvent event = (ConnectionEvent) e;
                    Intrinsics.checkNotNullParameter(event, "it");
                    Throwable throwable = null;
                    switch (event.getState()) {
                        case CONNECTED:
                            Disposable disposable2 = timeoutDisposable;
                            if (disposable2 != null) {
                                disposable2.dispose();
                            }
                            updateConnectionState$default(this, ConnectionStage.CONNECTED, 0, null, 6, null);
                            onReady();
                            return;
                        case DISCONNECTED:
                            // A drop while still CONNECTING counts as a failed attempt. Starting
                            // from 1, drops raise the count to 2, 3, 4 and 5, each re-sending the
                            // address; the fifth drop finds 5 and ends the session, so there are
                            // at most four retries.
                            if (getConnectionState() == ConnectionStage.CONNECTING && retryCount < 5) {
                                retryCount++;
                                connection.setDeviceAddress(getAddress());
                                updateConnectionState$default(this, ConnectionStage.CONNECTING, retryCount, null, 4, null);
                                return;
                            }
                            Disposable disposable3 = timeoutDisposable;
                            if (disposable3 != null) {
                                disposable3.dispose();
                            }
                            getRepository().stop();
                            ConnectionPresenter connectionPresenter = this;
                            ConnectionStage connectionStage = ConnectionStage.DISCONNECTED;
                            ConnectionError errorInfo = event.getError();
                            // With no error on the event, the code defaults to 3 and the cause to
                            // a generic Exception, so listeners always get a non-null throwable.
                            int code = errorInfo != null ? errorInfo.getErrorCode() : 3;
                            ConnectionError errorInfo2 = event.getError();
                            if (errorInfo2 != null) {
                                throwable = errorInfo2.getException();
                            }
                            if (throwable == null) {
                                throwable = new Exception("Unknown exception-!");
                            }
                            connectionPresenter.notifyConnectionState(connectionStage, code, throwable);
                            // This also disposes this state subscription, so later events from the
                            // session are not handled.
                            this.getDisposables().clear();
                            return;
                        default:
                            return;
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Here it is called after a PassCommand succeeds; a reply announces DEVICE_PREPARED and an
     * error disconnects with code 14.
     */
    protected void prepareDevice() {
        DebugInfoCommand command = new DebugInfoCommand(new DebugState(0));
        Disposable disposable = CompletableUtils.subscribeSingle(getRepository().sendCommand(command),
                debugState -> onDevicePrepared(this, (DebugState) debugState),
                error -> onConnectError(this, (Throwable) error));
        disposables.add(disposable);
    }

    /**
     * Records the stage so getConnectionState reflects it, then calls listeners synchronously on
     * the calling thread.
     */
    protected void notifyConnectionState(ConnectionStage connectionState, int retryCount, Throwable error) {
        Intrinsics.checkNotNullParameter(connectionState, "connectionState");
        Logger.log(this, "Connection state updated: " + connectionState + " args: " + retryCount);
        setConnectionState(connectionState);
        for (ConnectionStageListener listener : listeners) {
            listener.onConnectionStageChanged(connectionState, retryCount, error);
        }
    }

    /**
     * Builds a new Single on each call, mapping the reply to requestConfig(10) into a DeviceInfo.
     */
    protected Single createStateObservable() {
        var observable = getRepository().requestConfig(10).map(ConnectionInfoMapper.INSTANCE);
        Intrinsics.checkNotNullExpressionValue(observable, "map(...)");
        return observable;
    }

    @Override
    public Single getStateObservable() {
        return createStateObservable();
    }

    @Override
    public boolean isConnected() {
        return !connection.isDisconnected();
    }

    /**
     * Mask bit 2 sets the count to 0 and bit 4 sets the error to null. For example, mask 6 gives
     * (stage, 0, null), and mask 4 keeps the given count, as connect does with 1.
     */
    public static /* synthetic */ void updateConnectionState$default(ConnectionPresenter connectionPresenter, ConnectionStage connectionStage,
                                                                    int i, Throwable th, int i2, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: updateConnectionState");
        } else {
            if ((i2 & 2) != 0) {
                i = 0;
            }
            if ((i2 & 4) != 0) {
                th = null;
            }
            connectionPresenter.notifyConnectionState(connectionStage, i, th);
        }
    }

    /**
     * Listeners see DISCONNECTING before the connection gets the code. Codes used in this class
     * are 3 for a timeout, 4 for an auth error, 9 for an app request and 14 for a prepare error.
     */
    protected final void disconnect(int args, Throwable error) {
        Intrinsics.checkNotNullParameter(error, "ex");
        notifyConnectionState(ConnectionStage.DISCONNECTING, 0, error);
        Logger.log(this, "Disconnect requested, error: " + error.getMessage());
        connection.notifyError(args, error);
    }

    // Subscription callbacks
    private static void onConnectTimeout(ConnectionPresenter connectionPresenter) {
        connectionPresenter.disconnect(3, new TimeoutException("App internal connection TIMEOUT!"));
    }

    private static void onDevicePrepared(ConnectionPresenter connectionPresenter, DebugState it) {
        Intrinsics.checkNotNullParameter(it, "it");
        updateConnectionState$default(connectionPresenter, ConnectionStage.DEVICE_PREPARED, 0, null, 6, null);
    }

    private static void onConnectError(ConnectionPresenter connectionPresenter, Throwable it) {
        Intrinsics.checkNotNullParameter(it, "it");
        connectionPresenter.disconnect(14, it);
    }

    private static void onAuthError(ConnectionPresenter connectionPresenter, Throwable it) {
        Intrinsics.checkNotNullParameter(it, "it");
        connectionPresenter.authenticated = false;
        connectionPresenter.disconnect(4, new IllegalArgumentException("Auth failed, cause: " + it.getMessage()));
    }

    private static void onAuthResult(ConnectionPresenter connectionPresenter, PassResult result) {
        Logger.log(connectionPresenter, "Authentication attempt finished, success: " + result.isSuccess());
        if (result.isSuccess()) {
            connectionPresenter.authenticated = true;
            connectionPresenter.prepareDevice();
        } else {
            // A rejected password keeps the link up and asks for the password again through
            // AUTH_REQUESTED.
            updateConnectionState$default(connectionPresenter, ConnectionStage.AUTH_REQUESTED, 0, null, 6, null);
        }
    }

    private static void onTimeout(ConnectionPresenter connectionPresenter, Throwable it) {
        Intrinsics.checkNotNullParameter(it, "it");
        connectionPresenter.disconnect(3, new TimeoutException("App internal connection TIMEOUT!"));
    }

    @Override
    public void connect(String address, String encryptionKeyOrPass, int timeoutInSec) {
        Intrinsics.checkNotNullParameter(address, "address");
        Intrinsics.checkNotNullParameter(encryptionKeyOrPass, "encryptionKeyOrPass");
        Logger.log(this, "Connection requested, address: " + address);
        setAddress(address);
        setEncryptionKey(encryptionKeyOrPass);
        // Resets the state for the session; the count of 1 matches the attempt announced with
        // CONNECTING.
        retryCount = 1;
        authenticated = false;
        updateConnectionState$default(this, ConnectionStage.CONNECTING, 1, null, 4, null);
        // A timeout of zero or less arms no timer; the default of 0 is such a case.
        if (timeoutInSec > 0) {
            // The timer is observed on the main thread, so its disconnect runs there. A timer
            // error ends the link the same way, with code 3.
            var completable = Completable.complete().delay(timeoutInSec, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread());
            Intrinsics.checkNotNullExpressionValue(completable, "observeOn(...)");
            timeoutDisposable = CompletableUtils.subscribeCompletable(completable,
                    () -> onConnectTimeout(this),
                    (t) -> onTimeout(this, (Throwable) t));
        }
        observeConnectionState();
        connection.setDeviceAddress(getAddress());
    }

    @Override
    public void requestDisconnect() {
        // A value of 5 makes the retry check fail, so the DISCONNECTED that follows ends the
        // session instead of reconnecting.
        retryCount = 5;
        disconnect(9, new Exception("Disconnect requested by app"));
    }

    @Override
    public void authenticate(String pass) {
        Intrinsics.checkNotNullParameter(pass, "pass");
        Logger.log(this, "Authentication attempt");
        updateConnectionState$default(this, ConnectionStage.AUTH_WAITING, 0, null, 6, null);
        setEncryptionKey(pass);
        // "-1" skips authentication: no command is sent and the flag stays false, but the string
        // is still stored as the key.
        if (Intrinsics.areEqual(pass, "-1")) {
            authenticated = false;
            updateConnectionState$default(this, ConnectionStage.DEVICE_PREPARED, 0, null, 6, null);
            return;
        }
        Disposable disposable =
                CompletableUtils.subscribeSingle(getRepository().sendCommand(new PassCommand(pass)),
                        (result) -> onAuthResult(this, (PassResult) result),
                        (err) -> onAuthError(this, (Throwable) err));
        disposables.add(disposable);
    }

    @Override
    public void addListener(ConnectionStageListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(ConnectionStageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Runs each time CONNECTED arrives, after that stage has been announced.
     */
    public abstract void onReady();
}
