/*
 * Carries a device session over a TCP socket to a configured tracker host. setDeviceAddress starts
 * a chain of background steps: parse the host IP, connect within 30 seconds, open both streams,
 * then report CONNECTED and start the packet reader and the heartbeat. Incoming packets and
 * finished writes are pushed to the base class's data relay as RECEIVED and SENT events. Every
 * failure path ends in notifyError, which cancels all tracked subscriptions, resets the parser,
 * closes the socket and streams and reports DISCONNECTED; the socket, stream and subscription
 * fields are the state these steps share.
 */
package app.network;

import app.util2.Logger2;
import ble.connection.BaseConnection;
import ble.connection.ConnectionData;
import ble.connection.ConnectionProtocol;
import ble.connection.DataEventType;
import ble.gatt.ConnectionStage;
import parser.PacketParser;
import parser.ParsedPacket;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.observers.DisposableCompletableObserver;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class NetworkConnection extends BaseConnection {
    /**
     * Turns the input stream into packets; it also receives setEnabled and is reset on every
     * disconnect.
     */
    private final PacketParser streamHandler;

    private boolean reconnectEnabled = true; //only needed for heartbeat to work
    private String deviceName; //used for logs
    private CompositeDisposable subscriptions; //set it in setAddress method
    private InputStream inputStream; //open them in openStreams method
    private OutputStream outputStream; //open them in openStreams method
    private Socket socket; //created in connectSocket method

    // The tracker server; the settings "tracker.host" and "tracker.port" point it elsewhere.
    private String hostAddress = System.getProperty("tracker.host", "203.0.113.10");
    /**
     * Like hostAddress, this is read once, when the instance is built; Integer.getInteger falls
     * back to 12349 when the property is absent or not an integer.
     */
    private int port = Integer.getInteger("tracker.port", 12349);

    public NetworkConnection(PacketParser streamHandler) {
        this.streamHandler = streamHandler;
    }

    /**
     * timeout() only cancels the wait. The blocked connect is ended by notifyError, which the
     * resulting TimeoutException reaches through setDeviceAddress and which closes the socket.
     */
    private Completable openSocketAsync(InetAddress address, int port) {
        return Completable.create(emitter -> connectSocket(address, port, emitter))
                .subscribeOn(Schedulers.io())
                .timeout(30000, TimeUnit.MILLISECONDS);
    }


    private void scheduleHeartbeat() {
        if (!reconnectEnabled) {
            return;
        }
        // The first byte goes out three minutes after CONNECTED and then every three minutes; a
        // failed write disconnects. The map's result is discarded.
        Disposable subscription = Observable
                .interval(3, TimeUnit.MINUTES)
                .map(this::sendHeartbeat)
                .subscribeOn(Schedulers.io())
                .subscribe(ignored -> { }, e -> notifyError(3, new IOException("Heartbeat sending failed: " + e.getMessage())));

        subscriptions.add(subscription);
    }

    private InetAddress parseIpAddress(String ipAddress) throws UnknownHostException {
        String[] ipParts = ipAddress.split("\\.");
        byte[] bytes = new byte[ipParts.length];
        for (int i = 0; i < ipParts.length; i++) {
            bytes[i] = (byte) Integer.parseInt(ipParts[i]);
        }
        return InetAddress.getByAddress(bytes);
    }

    private void connectSocket(InetAddress address, int port, CompletableEmitter onSocketCreated) throws IOException {
        // The field is assigned before connect, so notifyError can close a socket that is still
        // connecting, which makes the blocked connect throw.
        socket = new Socket();
        logMessage("Socket created, connecting...");
        try {
            socket.connect(new InetSocketAddress(address, port));
        } catch (IOException e) {
            // The downstream may already be gone after the timeout; tryOnError then drops the late
            // failure instead of passing it to the global error handler.
            onSocketCreated.tryOnError(e);
            return;
        }
        logMessage("Network socket connected");
        onSocketCreated.onComplete();
    }

    private Boolean sendHeartbeat(Long ignore) throws IOException {
        //each 3 minut we send 1 byte 0xaa to preserve connection
        outputStream.write(new byte[]{(byte) 0xaa});
        return true;
    }

    /**
     * Either call throws if the socket was closed in the meantime, and Completable.create turns
     * that into onError.
     */
    private void openStreams(CompletableEmitter emitter) throws IOException {
        inputStream = socket.getInputStream();
        outputStream = socket.getOutputStream();
        emitter.onComplete();
    }

    /**
     * Needs outputStream from openStreams; a failing or missing stream surfaces as the onError of
     * the observer in write().
     */
    private void writeBytes(byte[] command, CompletableEmitter emitter) throws IOException {
        logMessage("Net connection sending data:" + Arrays.toString(command));
        outputStream.write(command);
        emitter.onComplete();
    }

    private void initStreams() {
        Disposable subscription = Completable.create(emitter -> openStreams(emitter))
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        logMessage("Device: " + deviceName + " connected");
                        // Reported only after both streams exist, since the reader uses
                        // inputStream and the heartbeat uses outputStream.
                        notifyConnectionStateChanged(ConnectionStage.CONNECTED, 0, null);
                        startReading();
                        scheduleHeartbeat();
                    }

                    @Override
                    public void onError(Throwable e) {
                        notifyError(3, new IOException("STREAMS CREATION FAILED, CAUSED BY: " + e.getMessage()));
                    }
                });

        subscriptions.add(subscription);
    }

    private void startReading() {
        // A parser error disconnects; normal completion of the stream only logs and leaves the
        // connection open.
        Disposable subscription = streamHandler
                .parse(inputStream)
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableObserver<ParsedPacket>() {
                    @Override
                    public void onComplete() {
                        logMessage("ReadFromStreamFinished!?!?!?!?!?!?!?!?!?!?!?!?!?!?!?!?!?!?!?!?!?");
                    }

                    @Override
                    public void onError(Throwable e) {
                        logMessage("onErrorRead: " + e);
                        notifyError(3, e);
                    }

                    @Override
                    public void onNext(ParsedPacket packet) {
                        // The channel index is 1 for packets the parser flags with isChannel and 0
                        // otherwise.
                        ConnectionData data = new ConnectionData(DataEventType.RECEIVED, packet.getData(), packet.isChannel() ? 1 : 0);
                        getDataRelay().onNext(data);
                    }
                });

        subscriptions.add(subscription);
    }

    protected void logMessage(String message) {
        Logger2.log("WEB CONNECTION " + message);
    }

    @Override
    public void setEnabled(boolean value) {
        // Only the parser is switched; the socket keeps reading and writing whatever the flag.
        streamHandler.setEnabled(value);
    }

    @Override
    public boolean isDisconnected() {
        // isClosed is needed because isConnected stays true after a connected socket is closed; a
        // socket that is still connecting also counts as disconnected.
        return socket == null || !socket.isConnected() || socket.isClosed();
    }

    @Override
    public void setDeviceAddress(String address) {
        // A fresh container for each start, since notifyError disposes the old one and a disposed
        // CompositeDisposable would dispose anything added to it later.
        subscriptions = new CompositeDisposable();
        // The given address only names the device in logs; the socket always goes to hostAddress
        // and port.
        deviceName = address;
        reconnectEnabled = true;
        InetAddress host = null;
        try {
            host = parseIpAddress(hostAddress);
        } catch (NumberFormatException | UnknownHostException e) {
            notifyError(3, new IllegalArgumentException("Wrong IP address: " + hostAddress + " Exception: " + e.getMessage()));
        }
        if (host == null) {
            return;
        }

        Disposable subscription = openSocketAsync(host, port)
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        logMessage("Network socket connected, open stream's in progress...");
                        initStreams();
                    }

                    @Override
                    public void onError(Throwable e) {
                        notifyError(3, new Exception("Network connection failed: " + e.getMessage()));
                    }
                });

        subscriptions.add(subscription);
    }

    @Override
    public ConnectionProtocol getProtocol() {
        return ConnectionProtocol.Network;
    }

    @Override
    public void notifyError(int disconnectReason, Throwable e) {
        // Runs on whichever background thread hit the failure, so DISCONNECTED may be reported off
        // the main thread.
        logMessage("Disconnecting device: " + deviceName);

        if (subscriptions != null) {
            subscriptions.dispose(); //stops running sendHeartbeat and startReading tasks
            subscriptions.clear();
        }
        streamHandler.reset();

        try {
            // Closing the socket also closes the streams taken from it.
            if (socket != null) socket.close();
            if (inputStream != null) inputStream.close();
            if (outputStream != null) outputStream.close();
        } catch (IOException ex) {
            logMessage("Failed to close streams and socket: " + ex);
        }
        logMessage("Device " + deviceName + " disconnected!");

        notifyConnectionStateChanged(ConnectionStage.DISCONNECTED, disconnectReason, e);
    }

    @Override
    public void write(byte[] data) {
        // Schedulers.single runs every write on one shared thread, so writes go out in call order
        // and never interleave. The observer is not added to subscriptions, so notifyError does
        // not cancel a queued write; the observer disposes itself after either outcome.
        Completable.create(emitter -> writeBytes(data, emitter))
                .subscribeOn(Schedulers.single())
                .subscribe(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        // The SENT event carries an empty buffer on channel 0, so listeners learn
                        // that a write finished but not what it held.
                        ConnectionData dataWrapper = new ConnectionData(DataEventType.SENT, ByteBuffer.allocate(0) /*value*/, 0 /*channel*/);
                        getDataRelay().onNext(dataWrapper);
                        dispose();
                    }

                    @Override
                    public void onError(Throwable e) {
                        notifyError(3, new IOException("Error during network data sending: " + e.getMessage()));
                        dispose();
                    }
                });
    }
}
