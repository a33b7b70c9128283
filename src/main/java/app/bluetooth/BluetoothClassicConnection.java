/*
 * Connects to a Bluetooth Classic device over an RFCOMM socket and exchanges bytes with it.
 * setDeviceAddress looks up the device and connects the socket on an io thread with a 15-second
 * timeout. On success, openStreams takes the socket's streams and startReading turns parsed
 * packets into RECEIVED events on the data relay, and then CONNECTED is reported. write sends
 * bytes on the single scheduler and emits SENT. Every failure in connecting, opening streams,
 * reading or writing ends in notifyError, which clears disposables, closes the socket and streams,
 * and reports DISCONNECTED.
 */
package app.bluetooth;

import ble.connection.BaseConnection;
import ble.connection.ConnectionData;
import ble.connection.ConnectionProtocol;
import ble.connection.DataEventType;
import ble.gatt.ConnectionStage;
import parser.PacketParser;
import parser.ParsedPacket;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import app.util2.CompletableUtils;
import app.util2.Logger;
import io.reactivex.rxjava3.subjects.Subject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BluetoothClassicConnection extends BaseConnection {
    public static final Companion Companion = new Companion(null);
    private final BluetoothAdapter adapter;
    private final PacketParser mParser;
    private final UUID sppUuid;
    /**
     * Holds the connect, stream-open and read subscriptions. notifyError uses clear rather than
     * dispose, so the same composite accepts new subscriptions on a later setDeviceAddress.
     */
    private CompositeDisposable disposables;
    /**
     * Stays null until the connect lambda creates it. isDisconnected treats null as disconnected.
     */
    private BluetoothSocket socket;
    private BluetoothDevice remoteDevice;
    /**
     * Set by openStreams; null before that. startReading hands this to the parser.
     */
    private InputStream inputStream;
    /**
     * Null until openStreams runs. A write before then fails its checkNotNull, and that failure
     * reaches write's error callback and so notifyError.
     */
    private OutputStream outputStream;

    public BluetoothClassicConnection(PacketParser parser, BluetoothAdapter adapter) {
        Intrinsics.checkNotNullParameter(parser, "mParser");
        Intrinsics.checkNotNullParameter(adapter, "btAdapter");
        this.mParser = parser;
        this.adapter = adapter;
        this.sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
        this.disposables = new CompositeDisposable();
    }

    /**
     * Static accessor that lets the anonymous read Consumer in startReading reach the data relay.
     */
    public static final Subject<ConnectionData> getDataSubject(BluetoothClassicConnection connection) {
        return connection.getDataRelay();
    }

    private final Completable connectWithTimeout(final BluetoothDevice device) {
        // connect() blocks, so it runs on the io scheduler. If it has not completed within 15000
        // ms, timeout signals a TimeoutException to the failure callback in setDeviceAddress.
        Completable completableTimeout = Completable.create(emitter -> connectWithTimeout$lambda$0(device, this, emitter)).subscribeOn(Schedulers.io()).timeout(15000L, TimeUnit.MILLISECONDS);
        Intrinsics.checkNotNullExpressionValue(completableTimeout, "timeout(...)");
        return completableTimeout;
    }

    private static final void connectWithTimeout$lambda$0(BluetoothDevice bluetoothDevice, BluetoothClassicConnection bluetoothClassicConnection, CompletableEmitter emitter) throws IOException {
        Intrinsics.checkNotNullParameter(emitter, "emitter");
        // The socket is stored on the instance before the blocking connect, so isDisconnected and
        // notifyError can already see it.
        bluetoothClassicConnection.socket = bluetoothDevice.createRfcommSocketToServiceRecord(bluetoothClassicConnection.sppUuid);
        Logger.log(bluetoothClassicConnection, "Socket created : " + bluetoothClassicConnection.socket);
        BluetoothSocket bluetoothSocket = bluetoothClassicConnection.socket;
        Intrinsics.checkNotNull(bluetoothSocket);
        // An IOException here reaches the failure callback of setAddress before the timeout; after
        // it, when notifyError has closed the socket, tryOnError drops it.
        try {
            bluetoothSocket.connect();
        } catch (IOException e) {
            emitter.tryOnError(e);
            return;
        }
        Logger.log(bluetoothClassicConnection, "BT Socket connected");
        emitter.onComplete();
    }

    private final void openStreams() {
        // Getting the streams and subscribing the reader happen on an io thread. Completion goes
        // to onStreamsOpened and any exception to onStreamsFailed.
        Completable completableSubscribeOn = Completable.create(emitter -> openStreams$lambda$4(this, emitter)).subscribeOn(Schedulers.io());
        Intrinsics.checkNotNullExpressionValue(completableSubscribeOn, "subscribeOn(...)");
        Disposable disposableSubscribeCompletableWith = CompletableUtils.subscribeCompletableWith(completableSubscribeOn, () -> onStreamsOpened(this), it -> onStreamsFailed(this, (Throwable) it));
        this.disposables.add(disposableSubscribeCompletableWith);
    }

    private static final void openStreams$lambda$4(BluetoothClassicConnection bluetoothClassicConnection, CompletableEmitter emitter) throws IOException {
        Intrinsics.checkNotNullParameter(emitter, "emitter");
        BluetoothSocket bluetoothSocket = bluetoothClassicConnection.socket;
        // If socket is null here, both streams stay null and startReading hands null to the
        // parser.
        bluetoothClassicConnection.inputStream = bluetoothSocket != null ? bluetoothSocket.getInputStream() : null;
        BluetoothSocket bluetoothSocket2 = bluetoothClassicConnection.socket;
        bluetoothClassicConnection.outputStream = bluetoothSocket2 != null ? bluetoothSocket2.getOutputStream() : null;
        // The reader is subscribed before onComplete, so reading is already running when CONNECTED
        // is announced.
        bluetoothClassicConnection.startReading();
        emitter.onComplete();
    }

    private static final void onStreamsOpened(BluetoothClassicConnection bluetoothClassicConnection) {
        Logger.log(bluetoothClassicConnection, "Device: " + bluetoothClassicConnection.getAddress() + " connected");
        // The $default helper with mask 6 lets the code and exception arguments take their
        // defaults, so only the CONNECTED stage is given.
        BaseConnection.notifyConnectionStateChanged$default(bluetoothClassicConnection, ConnectionStage.CONNECTED, 0, null, 6, null);
    }

    private static final void onStreamsFailed(BluetoothClassicConnection bluetoothClassicConnection, Throwable it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // Code 3 is the code every failure path in this class passes to notifyError.
        bluetoothClassicConnection.notifyError(3, new Exception("STREAMS CREATION FAILED, CAUSED BY: " + it.getMessage()));
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.mParser.setEnabled(enabled);
    }

    @Override
    public boolean isDisconnected() {
        // A socket that was never created counts as disconnected, the same as one that is not
        // connected.
        BluetoothSocket bluetoothSocket = this.socket;
        if (bluetoothSocket != null) {
            return !bluetoothSocket.isConnected();
        }
        return true;
    }

    @Override
    public void setDeviceAddress(String deviceAddress) {
        Intrinsics.checkNotNullParameter(deviceAddress, "deviceAddress");
        // The address is recorded first so getAddress already returns it when onStreamsOpened logs
        // it.
        setAddress(deviceAddress);
        BluetoothDevice remoteDevice = this.adapter.getRemoteDevice(deviceAddress);
        this.remoteDevice = remoteDevice;
        Intrinsics.checkNotNull(remoteDevice);
        Logger.log(this, "Connecting to bt device : " + remoteDevice.getName());
        BluetoothDevice bluetoothDevice = this.remoteDevice;
        Intrinsics.checkNotNull(bluetoothDevice);
        // A successful connect leads to openStreams. A failure or timeout goes to
        // setAddress$lambda$9, which disconnects with that throwable.
        Disposable disposableSubscribeCompletableWith = CompletableUtils.subscribeCompletableWith(connectWithTimeout(bluetoothDevice), () -> setAddress$lambda$6(this), it -> setAddress$lambda$9(this, (Throwable) it));
        this.disposables.add(disposableSubscribeCompletableWith);
    }

    private static final void setAddress$lambda$6(BluetoothClassicConnection bluetoothClassicConnection) {
        bluetoothClassicConnection.openStreams();
    }

    private static final void setAddress$lambda$9(BluetoothClassicConnection bluetoothClassicConnection, Throwable it) {
        Intrinsics.checkNotNullParameter(it, "it");
        BluetoothDevice bluetoothDevice = bluetoothClassicConnection.remoteDevice;
        Logger.log(bluetoothClassicConnection, "Device: " + (bluetoothDevice != null ? bluetoothDevice.getAddress() : null) + " connection failed " + it);
        // Passes on the original throwable unchanged, whether IOException or TimeoutException,
        // instead of wrapping it as the stream and write paths do.
        bluetoothClassicConnection.notifyError(3, it);
    }

    @Override
    public ConnectionProtocol getProtocol() {
        return ConnectionProtocol.BTClassic;
    }

    @Override
    public void notifyError(int code, Throwable exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        Logger.log(this, "Disconnecting, code: " + code);
        // Subscriptions are dropped before the socket is closed. A read or connect that fails
        // because of that close then no longer reaches its error callback, so notifyError is not
        // called a second time.
        this.disposables.clear();
        this.mParser.reset();
        // One try block covers all three closes, so an IOException from the socket skips the
        // stream closes. The exception is only logged.
        try {
            BluetoothSocket bluetoothSocket = this.socket;
            if (bluetoothSocket != null) {
                bluetoothSocket.close();
            }
            InputStream inputStream = this.inputStream;
            if (inputStream != null) {
                inputStream.close();
            }
            OutputStream outputStream = this.outputStream;
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (IOException e) {
            Logger.log(this, "Failed to close streams and socket: " + e);
        }
        // DISCONNECTED is reported with the caller's code and exception even when closing failed.
        notifyConnectionStateChanged(ConnectionStage.DISCONNECTED, code, exception);
    }

    @Override
    public void write(byte[] data) {
        Intrinsics.checkNotNullParameter(data, "data");
        // Runs on the single scheduler thread, so writes go out in call order. It is not tracked in
        // disposables, so notifyError does not cancel a write already in progress.
        Completable completableSubscribeOn = Completable.create(emitter -> write$lambda$10(this, data, emitter)).subscribeOn(Schedulers.single());
        Intrinsics.checkNotNullExpressionValue(completableSubscribeOn, "subscribeOn(...)");
        CompletableUtils.subscribeCompletableWith(completableSubscribeOn, () -> write$lambda$11(this), it -> write$lambda$12(this, (Throwable) it));
    }

    private static final void write$lambda$10(BluetoothClassicConnection bluetoothClassicConnection, byte[] data, CompletableEmitter emitter) throws IOException {
        Intrinsics.checkNotNullParameter(emitter, "emitter");
        OutputStream outputStream = bluetoothClassicConnection.outputStream;
        Intrinsics.checkNotNull(outputStream);
        // A blocking write; it holds the single scheduler thread until the bytes are written.
        outputStream.write(data);
        emitter.onComplete();
    }

    private static final void write$lambda$11(BluetoothClassicConnection bluetoothClassicConnection) {
        // The SENT event carries no payload. The $default constructor with mask 6 fills the buffer
        // and channel arguments.
        bluetoothClassicConnection.getDataRelay().onNext(new ConnectionData(DataEventType.SENT, null, 0, 6, null));
    }

    private static final void write$lambda$12(BluetoothClassicConnection bluetoothClassicConnection, Throwable it) {
        Intrinsics.checkNotNullParameter(it, "it");
        bluetoothClassicConnection.notifyError(3, new Exception("Error during bt data sending: " + it.getMessage()));
    }

    private final void startReading() {
        // The parser reads packets from inputStream, and observeOn moves their handling to the io
        // scheduler before they reach the relay.
        Disposable disposableSubscribe = this.mParser.parse(this.inputStream).observeOn(Schedulers.io()).subscribe(new Consumer<ParsedPacket>() {
            @Override
            public final void accept(ParsedPacket it) {
                Intrinsics.checkNotNullParameter(it, "it");
                Subject<ConnectionData> dataSubject = BluetoothClassicConnection.getDataSubject(BluetoothClassicConnection.this);
                ByteBuffer data = it.getData();
                Intrinsics.checkNotNullExpressionValue(data, "getData(...)");
                // The packet's channel flag becomes 1 when isChannel is true and 0 otherwise.
                dataSubject.onNext(new ConnectionData(DataEventType.RECEIVED, data, it.isChannel() ? 1 : 0));
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable it) {
                Intrinsics.checkNotNullParameter(it, "it");
                // A parse or stream error ends reading and disconnects with code 3.
                BluetoothClassicConnection.this.notifyError(3, new Exception("Bt stream read failed cause: " + it.getMessage()));
            }
        });
        this.disposables.add(disposableSubscribe);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }
    }
}
