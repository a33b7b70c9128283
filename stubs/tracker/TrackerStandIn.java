/*
 * Plays a tracker on a daemon thread, either behind a loopback server socket or on the shared
 * RFCOMM socket shadow. The server socket takes a single connection and checks a 33-byte handshake
 * before answering. Both paths end in the same loop, which answers each line from the
 * constructor's values, and the name is the only value a command can change.
 */
package tracker;

import android.bluetooth.BluetoothDevice;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

/**
 * Stand-in for an ADM tracker. Over TCP (app.network) it is reached through the tracker server:
 * it listens on 127.0.0.1 (the app's "tracker.host"/"tracker.port" settings point here), takes the
 * handshake "NRC" 0 1 8, the tracker's number as packed digits, key length and key, and answers
 * "NRC" 1 1 when number and key are its own. Over Bluetooth Classic (app.bluetooth) it sits behind
 * Robolectric's RFCOMM socket shadow. Either way it then answers text commands ending in CR LF or
 * NUL from its own state: WHO, USB (password), DEBUGINFO, NAME (read, or write and read back).
 */
public final class TrackerStandIn implements AutoCloseable {
    private final ServerSocket server;
    private final byte[] number;
    private final String key;
    private final String model;
    private final int firmware;
    private final String password;
    private String name = "ADM";

    public TrackerStandIn(String trackerNumber, String key, String model, int firmware, String password) throws IOException {
        this.number = pack(trackerNumber);
        this.key = key;
        this.model = model;
        this.firmware = firmware;
        this.password = password;
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        start(this::serve);
    }

    /** A tracker on the RFCOMM socket that the app opens to {@code device}. */
    public TrackerStandIn(BluetoothDevice device, String model, int firmware, String password) throws IOException {
        this.number = null;
        this.key = null;
        this.model = model;
        this.firmware = firmware;
        this.password = password;
        server = null;
        // Robolectric hands every RFCOMM socket request the same shadowed socket.
        ShadowBluetoothSocket socket = Shadow.extract(device.createRfcommSocketToServiceRecord(UUID.randomUUID()));
        PipedInputStream fromApp = socket.getOutputStreamSink();
        PipedOutputStream toApp = socket.getInputStreamFeeder();
        start(() -> {
            try {
                answerCommands(fromApp, toApp);
            } catch (IOException ignored) {
                // the app closed the connection
            }
        });
    }

    private static void start(Runnable loop) {
        Thread thread = new Thread(loop, "tracker-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    private void serve() {
        try (Socket socket = server.accept()) {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            byte[] hello = in.readNBytes(33);
            byte[] keyBytes = Arrays.copyOfRange(hello, 15, 15 + hello[14]);
            if (hello[0] != 'N' || !Arrays.equals(Arrays.copyOfRange(hello, 6, 14), number)
                    || !new String(keyBytes, StandardCharsets.US_ASCII).equals(key)) {
                return;
            }
            out.write(new byte[]{'N', 'R', 'C', 1, 1});
            answerCommands(in, out);
        } catch (IOException ignored) {
            // the app closed the connection
        }
    }

    private void answerCommands(InputStream in, OutputStream out) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0) {
            if (b == '\n' || b == 0) {
                String answer = answer(line.toString(StandardCharsets.UTF_8.name()).trim());
                out.write((answer + "\r\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                line.reset();
            } else {
                line.write(b);
            }
        }
    }

    private String answer(String command) {
        if (command.equals("WHO")) return "1, " + model + " FW,100234," + model + "," + firmware + ",0";
        if (command.startsWith("USB ")) return command.substring(4).equals(password) ? "PASS OK" : "PASS ERROR";
        if (command.startsWith("DEBUGINFO")) return "DEBUGINFO=0";
        if (command.startsWith("NAME ")) name = command.substring(5);
        if (command.startsWith("NAME")) return "NAME '" + name + "'";
        return command + " ERROR";
    }

    private static byte[] pack(String digits) {
        byte[] packed = new byte[8];
        Arrays.fill(packed, (byte) 0xFF);
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(i) - '0';
            packed[i / 2] = (byte) (i % 2 == 0 ? (d << 4) | 0x0F : (packed[i / 2] & 0xF0) | d);
        }
        return packed;
    }

    @Override
    public void close() throws IOException {
        if (server != null) server.close();
    }
}
