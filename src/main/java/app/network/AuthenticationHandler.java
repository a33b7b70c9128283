/*
 * Runs the authentication handshake over a connection. When ready, it disables the connection and
 * sends one fixed-layout request holding the header, the packed address digits and the key. It
 * then waits on the connection's data stream for a five-byte acknowledgement. A matching reply
 * re-enables the connection, sets the stage to AUTH_COMPLETED and hands over to startWatch and
 * prepareDevice. Five minutes of silence or a stream error disconnects instead, and the
 * authenticated flag is shared between the filter and the success path so later packets skip the
 * check.
 */
package app.network;

import app.connection.ConnectionPresenter;
import ble.connection.Connection;
import ble.connection.ConnectionData;
import ble.connection.DataEventType;
import ble.gatt.ConnectionStage;
import device.control.UnitManager;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Predicate;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class AuthenticationHandler extends ConnectionPresenter {
    public static final Companion Companion = new Companion();

    /**
     * Three-byte header that buildAuthPacket writes at the start of every request and that
     * verifyAckResponse requires at the start of every reply.
     */
    private static final byte[] MAGIC = {(byte) 78, (byte) 82, (byte) 67};

    public AuthenticationHandler(Connection connection, UnitManager repository) {
        super(connection, repository);
    }

    @Override
    public void onReady() {
        getConnection().setEnabled(false);
        // The request is written from doOnSubscribe, so it goes out during subscribe(), once this
        // subscriber is attached and before the stage becomes AUTH_WAITING. timeout() restarts on
        // every event of any kind, so five minutes without one ends in the error branch even after
        // authentication.
        Disposable subscription = getConnection().getDataStream().timeout(5, TimeUnit.MINUTES).doOnSubscribe(new Consumer<Disposable>() {
            public final
            void accept(Disposable it) {
                Connection connection = AuthenticationHandler.this.getConnection();
                AuthenticationHandler handler = AuthenticationHandler.this;
                connection.write(handler.buildAuthPacket(handler.getAddress(), AuthenticationHandler.this.getEncryptionKey()));
            }
        }).observeOn(AndroidSchedulers.mainThread()).filter(new Predicate<ConnectionData>() {
            public final boolean test(ConnectionData it) {
                // Only incoming data is checked, and only until the flag is set; sent events still
                // count toward the upstream timeout.
                return it.getDataEvent() == DataEventType.RECEIVED && !AuthenticationHandler.this.isAuthenticated();
            }
        }).subscribe(new Consumer<ConnectionData>() {
            public final void accept(ConnectionData it) {
                // The length test comes first, so verifyAckResponse, which reads five bytes and
                // advances the buffer, never runs on a shorter buffer. Any other reply is ignored
                // and the wait goes on.
                if (it.getDataBuffer().remaining() == 5 && AuthenticationHandler.this.verifyAckResponse(it.getDataBuffer())) {
                    AuthenticationHandler.this.getConnection().setEnabled(true);
                    ConnectionPresenter.updateConnectionState$default(AuthenticationHandler.this, ConnectionStage.AUTH_COMPLETED, 0, null, 6, null);
                    AuthenticationHandler.this.getRepository().setCurrentKey(10000);
                    AuthenticationHandler.this.startWatch();
                    AuthenticationHandler.this.setAuthenticated(true);
                    AuthenticationHandler.this.prepareDevice();
                }
            }
        }, new Consumer<Throwable>() {
            public final void accept(Throwable it) {
                // Both branches disconnect with the same reason code; only the attached exception
                // tells a silent remote from a stream failure.
                if (it instanceof TimeoutException) {
                    AuthenticationHandler.this.disconnect(3, new TimeoutException("Remote Connection terminated by 5 min timeout"));
                } else {
                    AuthenticationHandler.this.disconnect(3, new Exception("Remote Connection terminated, cause: " + it.getMessage()));
                }
            }
        });
        // Registered with the presenter's disposables so the wait ends together with them.
        getDisposables().add(subscription);
        updateConnectionState$default(this, ConnectionStage.AUTH_WAITING, 0, null, 6, null);
    }

    // The acknowledgement is the magic header followed by the bytes 1, 1
    private final boolean verifyAckResponse(ByteBuffer buffer) {
        byte[] received = new byte[3];
        buffer.get(received);
        return Arrays.equals(received, MAGIC) && buffer.get() == 1 && buffer.get() == 1;
    }

    private final byte[] buildAuthPacket(String address, String encryptionKey) {
        // Layout of the 33 bytes: 0–2 header, 3–5 the constants 0, 1, 8, 6 onward the packed
        // address, 14 the key length, 15 onward the key, and the rest zero. For address "12345"
        // and key "ab", bytes 6–8 become 0x12 0x34 0x5F, byte 14 is 2 and bytes 15–16 hold the
        // key.
        byte[] buffer = new byte[33];
        byte[] array = MAGIC;
        System.arraycopy(array, 0, buffer, 0, array.length);
        buffer[3] = 0;
        buffer[4] = 1;
        buffer[5] = 8;
        Charset charset = StandardCharsets.US_ASCII;
        byte[] bytes = address.getBytes(charset);
        byte[] addressBytes = encodeDigits(bytes);
        System.arraycopy(addressBytes, 0, buffer, 6, addressBytes.length);
        // The key must encode to at most 18 bytes, the room after index 15; a longer key makes
        // arraycopy throw. Characters outside ASCII become the charset's replacement byte.
        if (encryptionKey.length() > 0) {
            byte[] bytes2 = encryptionKey.getBytes(charset);
            buffer[14] = (byte) bytes2.length;
            System.arraycopy(bytes2, 0, buffer, 15, bytes2.length);
        } else {
            buffer[14] = 0;
        }
        return buffer;
    }

    // Packs ASCII digits two per byte (high nibble first); unused nibbles stay 0xF, packing stops at the first non-digit
    private final byte[] encodeDigits(byte[] bytes) {
        // Trace of "12345": three bytes start as 0xFF, '1' sets 0x1F, '2' masks it to 0x12, then
        // comes 0x34, and '5' leaves 0x5F. For "12A4", the 'A' returns {0x12, 0xFF}.
        byte[] encoded = new byte[((bytes.length / 2) + (bytes.length % 2))];
        Arrays.fill(encoded, (byte) -1);
        for (int i = 0; i < bytes.length && i / 2 < encoded.length; i++) {
            byte b = bytes[i];
            if (b < 48 || b > 57) {
                return encoded;
            }
            int digit = b - 48;
            if (i % 2 != 0) {
                encoded[i / 2] = (byte) (((byte) (digit | 240)) & encoded[i / 2]);
            } else {
                encoded[i / 2] = (byte) ((digit << 4) | 15);
            }
        }
        return encoded;
    }

    /**
     * Holds no members; the private constructor makes the static Companion field its only
     * instance.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
