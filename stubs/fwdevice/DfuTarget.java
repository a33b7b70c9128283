package fwdevice;

import static org.robolectric.Shadows.shadowOf;

import admdevice.AdmDeviceStub;
import admdevice.GattForwarder;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.UUID;
import java.util.zip.CRC32;

/**
 * Stand-in for the Secure DFU service of an ADM device's bootloader, the service the Nordic DFU
 * library (DfuServiceInitiator -> FirmwareUpdateNordicDfuService) talks to. attach() adds it to
 * the GATT links of a stand-in device in DFU mode (the bootloader): service 0xFE59 with the
 * control point (8ec90001, write and notify) and the packet characteristic (8ec90002, write
 * without response). On the control point it answers, as 0x60 {op} {status} [...]: select object
 * (max size, offset, CRC32 of what the object type holds), create object, packet receipt
 * notification period, checksum (offset, CRC32) and execute. Packets fill the object created
 * last; with a period set, a checksum is notified after that many packets. The command object
 * (init packet) is kept but not read. An executed data object shorter than the largest object
 * ends the image: the bootloader drops the link and starts the application, which reports the
 * image's first byte as its new firmware version (as ChunkUpdateReceiver does). A transfer broken
 * off leaves the old version.
 */
public final class DfuTarget {
    public static final UUID SERVICE = UUID.fromString("0000fe59-0000-1000-8000-00805f9b34fb");
    public static final UUID CONTROL_POINT = UUID.fromString("8ec90001-f315-4f60-9fb8-838830daea50");
    public static final UUID PACKET = UUID.fromString("8ec90002-f315-4f60-9fb8-838830daea50");
    private static final int COMMAND_OBJECT = 1;
    private static final int MAX_COMMAND_SIZE = 256;
    private static final int MAX_DATA_SIZE = 4096;

    private final AdmDeviceStub device;
    private final ByteArrayOutputStream init = new ByteArrayOutputStream();
    private ByteArrayOutputStream image = new ByteArrayOutputStream();
    private int executed;
    private boolean complete;
    private int objectType;
    private int receiptPeriod;
    private int packets;

    private DfuTarget(AdmDeviceStub device) {
        this.device = device;
    }

    /**
     * Gives the bootloader of the stand-in device the DFU service; the device (in its
     * application) starts with the firmware version set here.
     */
    public static void attach(AdmDeviceStub bootloader, AdmDeviceStub device, int version) {
        device.setFirmware(version, 0);
        bootloader.onConnect(new DfuTarget(device)::onConnect);
    }

    private void onConnect(BluetoothGatt gatt) {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic controlPoint = new BluetoothGattCharacteristic(CONTROL_POINT,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        controlPoint.addDescriptor(new BluetoothGattDescriptor(AdmDeviceStub.CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(controlPoint);
        service.addCharacteristic(new BluetoothGattCharacteristic(PACKET,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(controlPoint);
        shadowGatt.setGattCallback(new Link(shadowGatt.getGattCallback()));
    }

    /** Passes every callback on to the app's and answers the writes on the DFU characteristics. */
    private final class Link extends GattForwarder {
        Link(BluetoothGattCallback app) {
            super(app);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] written = characteristic.getValue();
            boolean packet = PACKET.equals(characteristic.getUuid());
            if (packet) {
                // kept first: told of the write, the library puts its next packet in the characteristic
                received(written);
            }
            app.onCharacteristicWrite(g, characteristic, status);
            if (packet) {
                if (receiptPeriod > 0 && ++packets % receiptPeriod == 0) {
                    notify(g, checksum(new byte[] {3}));
                }
            } else if (CONTROL_POINT.equals(characteristic.getUuid())) {
                notify(g, control(written));
                if (complete) {
                    complete = false;
                    install(g);
                }
            }
        }

        private void notify(BluetoothGatt g, byte[] answer) {
            BluetoothGattCharacteristic controlPoint = g.getService(SERVICE).getCharacteristic(CONTROL_POINT);
            controlPoint.setValue(answer);
            app.onCharacteristicChanged(g, controlPoint);
        }

        /** The whole image is in: the bootloader drops the link and starts the new application. */
        private void install(BluetoothGatt g) {
            device.setFirmware(image.toByteArray()[0] & 0xFF, 0);
            new Handler(Looper.getMainLooper()).post(() ->
                    app.onConnectionStateChange(g, 19, BluetoothProfile.STATE_DISCONNECTED));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (!CONTROL_POINT.equals(descriptor.getCharacteristic().getUuid())) {
                app.onDescriptorWrite(g, descriptor, status);
                return;
            }
            // A real device confirms the notification switch later, from the Bluetooth stack's
            // thread; the library waits for the confirmation only once its write call has returned.
            Thread writer = Thread.currentThread();
            Thread stack = new Thread(() -> {
                try {
                    for (int i = 0; i < 5000 && writer.getState() != Thread.State.WAITING; i++) {
                        Thread.sleep(1);
                    }
                } catch (InterruptedException e) {
                    return;
                }
                app.onDescriptorWrite(g, descriptor, status);
            });
            stack.setDaemon(true);
            stack.start();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            app.onCharacteristicChanged(g, characteristic);
        }
    }

    /** The answer to one control point request: 0x60, the request's op code, status, values. */
    private byte[] control(byte[] request) {
        switch (request[0]) {
            case 6: // select: max size, offset, CRC32 of the type's bytes
                objectType = request[1];
                byte[] sums = checksum(request);
                byte[] selected = new byte[15];
                System.arraycopy(sums, 0, selected, 0, 3);
                putInt(selected, 3, objectType == COMMAND_OBJECT ? MAX_COMMAND_SIZE : MAX_DATA_SIZE);
                System.arraycopy(sums, 3, selected, 7, 8);
                return selected;
            case 1: // create: a new object of the type, replacing what was not executed
                objectType = request[1];
                if (objectType == COMMAND_OBJECT) {
                    init.reset();
                } else {
                    byte[] kept = image.toByteArray();
                    image = new ByteArrayOutputStream();
                    image.write(kept, 0, executed);
                }
                return new byte[] {0x60, 1, 1};
            case 2: // packet receipt notification period
                receiptPeriod = (request[1] & 0xFF) | (request[2] & 0xFF) << 8;
                packets = 0;
                return new byte[] {0x60, 2, 1};
            case 3:
                return checksum(request);
            case 4: // execute: a data object shorter than the largest is the image's last
                if (objectType != COMMAND_OBJECT) {
                    complete = image.size() - executed < MAX_DATA_SIZE;
                    executed = image.size();
                }
                return new byte[] {0x60, 4, 1};
            default:
                return new byte[] {0x60, request[0], 2};
        }
    }

    private void received(byte[] packet) {
        ByteArrayOutputStream object = objectType == COMMAND_OBJECT ? init : image;
        object.write(packet, 0, packet.length);
    }

    /** 0x60 {op} 1, then the offset and CRC32 of the current object type's bytes. */
    private byte[] checksum(byte[] request) {
        byte[] bytes = (objectType == COMMAND_OBJECT ? init : image).toByteArray();
        CRC32 crc = new CRC32();
        crc.update(bytes);
        byte[] answer = {0x60, request[0], 1, 0, 0, 0, 0, 0, 0, 0, 0};
        putInt(answer, 3, bytes.length);
        putInt(answer, 7, (int) crc.getValue());
        return answer;
    }

    private static void putInt(byte[] to, int at, int value) {
        for (int i = 0; i < 4; i++) {
            to[at + i] = (byte) (value >> 8 * i);
        }
    }
}
