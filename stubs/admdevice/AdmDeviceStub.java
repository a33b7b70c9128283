package admdevice;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;

import app.model.AdmModel;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBuild;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Stand-in for one ADM BLE device (sensor, beacon, relay) that the app reaches through
 * Robolectric's Bluetooth shadows. It advertises for the LE scan (name, address, and the model in
 * manufacturer data 0xFFFF: 'N', model code, protocol version, PHY), offers the GATT service
 * 6e400001-b5a3-f393-e0a9-e50e24dcca9e (write ...0002, notify ...0003 with its CCCD), acknowledges
 * each write and answers each command text from its own state with one notification.
 *
 * API for tests:
 *   AdmDeviceStub dev = AdmDeviceStub.create("C0:00:00:00:00:01", AdmModel.ADM35, "ADM35");
 *   dev.advertise();                 // the app's LE scans (running or later) find it
 *   dev.setFirmware(9, 3);           // "rb" answers 1=9,2=3,3=<model code>,4=<config>,25=0
 *   dev.setValue(12, 8);             // "rs" answers "rs k=v,..." from these values
 *   dev.setPassword("1234");         // "kp1234" -> "kp1", any other "kp..." -> "kp0"
 *   dev.on("sd", cmd -> "sd");       // add or replace the answer for commands starting "sd"
 *   dev.onBytes("rd", cmd -> bytes); // raw answer bytes; the longest matching prefix wins,
 *                                    // a handler returning null sends no answer
 *   dev.onWrite(bytes -> answer);    // raw packets (binary writes), asked before the table
 *   dev.onConnect(gatt -> ...);      // more services on each link (e.g. fwdevice.DfuTarget)
 *   dev.notifyAsync(bytes);          // data the device streams by itself (channel 1)
 *   dev.received();                  // every command text written to it, in order
 *   dev.value(12), dev.isConnected(), AdmDeviceStub.find(address), AdmDeviceStub.clear()
 * Several instances with different addresses and models can run at once. create() also makes the
 * host a phone the GATT client connects without a classic discovery on (Build.MANUFACTURER
 * "samsung") and switches the Bluetooth adapter on. Out of the box it answers rb, rs, kp, us
 * (echo), bl (bootloader) and sr0/sr1 (relay, kept as rs key 20); commands it does not know get no answer.
 */
public final class AdmDeviceStub {
    public static final UUID SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID RX = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID TX = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final int MANUFACTURER_ID = 0xFFFF;

    private static final Map<String, AdmDeviceStub> DEVICES = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    private final String address;
    private final String name;
    private final AdmModel model;
    private int firmwareMajor = 1;
    private int firmwareMinor = 0;
    private int configurationVersion = 1;
    private int rssi = -60;
    private String password = "";
    private final Map<Integer, Integer> values = new TreeMap<>();
    private final Map<String, Function<String, byte[]>> commands = new TreeMap<>();
    private final List<Function<byte[], byte[]>> rawHandlers = new ArrayList<>();
    private final List<Consumer<BluetoothGatt>> connectionHooks = new ArrayList<>();
    private BluetoothGattCallback appCallback;
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private final BluetoothDevice device;
    private BluetoothGatt gatt;
    private boolean connected;

    private AdmDeviceStub(String address, AdmModel model, String name) {
        this.address = address;
        this.model = model;
        this.name = name;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        ShadowBuild.setManufacturer("samsung");
        device = adapter.getRemoteDevice(address);
        ShadowBluetoothDevice shadowDevice = shadowOf(device);
        shadowDevice.setName(name);
        shadowDevice.setType(BluetoothDevice.DEVICE_TYPE_LE);
        shadowDevice.setGattConnectionInterceptor(this::onGattConnection);

        on("rb", cmd -> String.format("rb 1=%d,2=%d,3=%d,4=%d,25=0",
                firmwareMajor, firmwareMinor, model.getNumericId(), configurationVersion));
        on("rs", cmd -> "rs " + joinValues());
        on("kp", cmd -> cmd.substring(2).equals(password) ? "kp1" : "kp0");
        on("us", cmd -> cmd);
        on("bl", cmd -> "bl");
        on("sr", cmd -> {
            values.put(20, cmd.endsWith("1") ? 1 : 0);
            return "sr";
        });
    }

    public static AdmDeviceStub create(String address, AdmModel model, String name) {
        AdmDeviceStub stub = new AdmDeviceStub(address, model, name);
        DEVICES.put(address, stub);
        return stub;
    }

    public static AdmDeviceStub find(String address) {
        return DEVICES.get(address);
    }

    public static void clear() {
        DEVICES.clear();
    }

    /** Puts the advertisement in front of every LE scan of the default adapter. */
    public void advertise() {
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(advertisement()), rssi, 0L);
        shadowOf(scanner).addScanResult(result);
        for (ScanCallback callback : new ArrayList<>(shadowOf(scanner).getScanCallbacks())) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    private byte[] advertisement() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(0x01);
        out.write(0x06);
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        out.write(nameBytes.length + 1);
        out.write(0x09);
        out.write(nameBytes, 0, nameBytes.length);
        byte[] data = {'N', (byte) model.getNumericId(), 3, 1};
        out.write(data.length + 3);
        out.write(0xFF);
        out.write(MANUFACTURER_ID & 0xFF);
        out.write(MANUFACTURER_ID >> 8);
        out.write(data, 0, data.length);
        return out.toByteArray();
    }

    private void onGattConnection(BluetoothGatt newGatt) {
        gatt = newGatt;
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(RX,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(rx);
        ShadowBluetoothGatt shadowGatt = shadowOf(newGatt);
        // Two notify characteristics: instance 0 carries the answers (channel 0), instance 1 the
        // data the device streams on its own (channel 1).
        for (int instance = 0; instance < 2; instance++) {
            BluetoothGattCharacteristic tx = txCharacteristic(instance);
            tx.addDescriptor(new BluetoothGattDescriptor(CCCD,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(tx);
            shadowGatt.allowCharacteristicNotification(tx);
        }
        shadowGatt.addDiscoverableService(service);
        for (Consumer<BluetoothGatt> hook : connectionHooks) {
            hook.accept(newGatt);
        }
        appCallback = shadowGatt.getGattCallback();
        BluetoothGattCallback relay = new Relay(appCallback);
        shadowGatt.setGattCallback(relay);
        connected = true;
        new Handler(Looper.getMainLooper()).post(() ->
                relay.onConnectionStateChange(newGatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
    }

    /** Hands every callback to the app's; after a write to RX it notifies the answer on TX. */
    private final class Relay extends GattForwarder {
        Relay(BluetoothGattCallback app) {
            super(app);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            connected = newState == BluetoothProfile.STATE_CONNECTED;
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            app.onCharacteristicWrite(g, characteristic, status);
            if (!RX.equals(characteristic.getUuid())) {
                return;
            }
            byte[] written = characteristic.getValue().clone();
            String command = new String(written, StandardCharsets.UTF_8);
            received.add(command);
            byte[] answer = null;
            for (Function<byte[], byte[]> handler : rawHandlers) {
                answer = handler.apply(written);
                if (answer != null) {
                    break;
                }
            }
            if (answer == null) {
                answer = answer(command);
            }
            if (answer != null) {
                sendNotification(0, answer);
            }
        }
    }

    private static BluetoothGattCharacteristic txCharacteristic(int instance) {
        return new BluetoothGattCharacteristic(TX, instance, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
    }

    /** One notification on the given channel; each gets its own characteristic copy. */
    private void sendNotification(int channel, byte[] data) {
        BluetoothGattCharacteristic tx = txCharacteristic(channel);
        tx.setValue(data);
        // Notifications go out whether or not the app has written the TX CCCD, unlike a GATT
        // server that keeps to the Bluetooth specification and notifies only a client that has
        // enabled notifications there.
        appCallback.onCharacteristicChanged(gatt, tx);
    }

    /** Sends data the device streams on its own (channel 1, e.g. table values after "ov1"). */
    public void notifyAsync(byte[] data) {
        if (connected) {
            sendNotification(1, data);
        }
    }

    private byte[] answer(String command) {
        String best = null;
        for (String prefix : commands.keySet()) {
            if (command.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        return best == null ? null : commands.get(best).apply(command);
    }

    private String joinValues() {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<Integer, Integer> entry : values.entrySet()) {
            if (text.length() > 0) {
                text.append(',');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return text.toString();
    }

    public AdmDeviceStub on(String prefix, Function<String, String> handler) {
        commands.put(prefix, cmd -> {
            String text = handler.apply(cmd);
            return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
        });
        return this;
    }

    /**
     * A handler for every written packet as raw bytes (binary writes such as firmware chunks),
     * asked before the command table; it returns the answer, or null to leave the packet to the
     * table.
     */
    public AdmDeviceStub onWrite(Function<byte[], byte[]> handler) {
        rawHandlers.add(handler);
        return this;
    }

    /**
     * A hook run on each new GATT link before the stub relays its callbacks: it may offer more
     * services (shadowOf(gatt).addDiscoverableService) and wrap the app's callback.
     */
    public AdmDeviceStub onConnect(Consumer<BluetoothGatt> hook) {
        connectionHooks.add(hook);
        return this;
    }

    public AdmDeviceStub onBytes(String prefix, Function<String, byte[]> handler) {
        commands.put(prefix, handler);
        return this;
    }

    public AdmDeviceStub setFirmware(int major, int minor) {
        firmwareMajor = major;
        firmwareMinor = minor;
        return this;
    }

    public AdmDeviceStub setConfigurationVersion(int version) {
        configurationVersion = version;
        return this;
    }

    public AdmDeviceStub setPassword(String password) {
        this.password = password;
        return this;
    }

    public AdmDeviceStub setRssi(int rssi) {
        this.rssi = rssi;
        return this;
    }

    public AdmDeviceStub setValue(int key, int value) {
        values.put(key, value);
        return this;
    }

    public Integer value(int key) {
        return values.get(key);
    }

    public Map<Integer, Integer> values() {
        return values;
    }

    public List<String> received() {
        return new ArrayList<>(received);
    }

    public boolean isConnected() {
        // the app's closing its end ends the link too
        return connected && !shadowOf(gatt).isClosed();
    }

    public String getAddress() {
        return address;
    }

    public AdmModel getModel() {
        return model;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /** Drops the link from the device side, as when it is switched off. */
    public void dropLink() {
        if (gatt != null && connected) {
            BluetoothGattCallback callback = shadowOf(gatt).getGattCallback();
            callback.onConnectionStateChange(gatt, 8, BluetoothProfile.STATE_DISCONNECTED);
        }
    }
}
