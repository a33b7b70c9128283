/*
 * Builds the encrypted manufacturer-data frame for a relay command. setAction, setAddress and
 * setKey fill fields that persist between calls. getPayload writes a fresh timestamp and a random
 * sequence byte into a fixed 16-byte clear block. It then encrypts that block with
 * AES/ECB/NoPadding under the current key and places the result after a three-byte header. Both
 * buffers are allocated once and overwritten on every build, so the returned array is the shared
 * header buffer and changes on the next call.
 */
package ble.broadcast;

import broadcasting.BroadcastCommand;

import device.Device;

import app.model.AdmModel;
import app.util2.ByteCodec;

import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.InvalidKeyException;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;

public class RelayCommandBuilder implements BroadcastCommand {

    private final static int MANUFACTURER_ID = AdmModel.ADM31.getNumericId();
    private final static int PROTOCOL_VERSION = Device.protocolVersion(3);

    /**
     * Used until setKey supplies a key; it is filled once in the static block below.
     */
    public final static byte[] DEFAULT_KEY = new byte[16];
    public final static String DEFAULT_KEY_HEX;

    static {
        for (byte i = 0; i < DEFAULT_KEY.length; i++) {
            DEFAULT_KEY[i] = (byte) (i % 4);
        }

        DEFAULT_KEY_HEX = ByteCodec.toHexString(DEFAULT_KEY);
    }

    // 'N', manufacturer id, protocol version and 16 encrypted payload bytes
    private final static int HEADER_LENGTH = 19;

    /**
     * setAddress and setKey decode hex into these fixed arrays, six bytes for the address and
     * sixteen for the AES-128 key.
     */
    private final byte address[] = new byte[6];
    private final byte key[] = new byte[16];
    private int relayCommand;
    private int relayParam;

    private final Random random;
    private Cipher cipher;


    private boolean cipherReady;

    private final ByteBuffer header;
    private final ByteBuffer payload;

    public RelayCommandBuilder() {
        System.arraycopy(DEFAULT_KEY, 0, key, 0, key.length);

        random = new Random();

        try {
            // NoPadding needs whole 16-byte blocks, and the single 16-byte payload meets that
            // exactly. A failure here leaves cipherReady false.
            cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipherReady = true;
        } catch (Throwable err) {
            err.printStackTrace();
            cipherReady = false;
        }

        header = ByteBuffer.allocate(HEADER_LENGTH);
        header.put((byte) 'N');
        header.put((byte) MANUFACTURER_ID);
        header.put((byte) PROTOCOL_VERSION);

        // The clear block holds a fixed byte at 0, time and sequence at 1-5, a fixed byte at 6,
        // the command at 7-8, the parameter at 9 and the address at 10-15.
        payload = ByteBuffer.allocate(16);
        payload.put((byte) -2);
        ((Buffer) payload).position(payload.position() + 5); // Время и сиквенс
        payload.put((byte) 2);
        payload.putShort((short) 29541); // discovery command by default
    }

    /**
     * Builds the advertisement data: header followed by the AES-encrypted relay command.
     */
    private byte[] buildPayload() {
        // The cipher is re-initialized on every build so a key changed through setKey takes
        // effect.
        SecretKeySpec key2 = new SecretKeySpec(key, "AES");

        try {
            cipher.init(Cipher.ENCRYPT_MODE, key2);
        } catch (InvalidKeyException e) {
            e.printStackTrace();

            return null;
        }


        // Время (UNIX timestamp в Little Endian) и случайный байт сиквенса
        ((Buffer) payload).position(1);
        payload.order(ByteOrder.LITTLE_ENDIAN);

        int timestamp = (int) (System.currentTimeMillis() / 1000L);
        payload.putInt(timestamp);
        byte msgSequence = (byte) (random.nextInt() & 0xFF);
        payload.put(msgSequence);

        // Команда, параметр и адрес реле
        ((Buffer) payload).position(7);

        // The order is switched back to big-endian here, so the command bytes go high byte first
        // and no order carries over to the next build.
        payload.order(ByteOrder.BIG_ENDIAN);
        payload.putShort((short) relayCommand);
        payload.put((byte) relayParam);
        Log.d("ADM_BLE_RELAY", String.format("Relay cmd:0x%04X, param: 0x%02X, address: '%s'", relayCommand, relayParam, ByteCodec.peekHex(ByteBuffer.wrap(address))));

        payload.put(address);

        Log.d("ADM_BLE_RELAY", String.format("Broadcast payload: %s", ByteCodec.peekHex(payload)));

        // array() returns the whole 16-byte backing array regardless of position, so doFinal
        // always gets one full block.
        byte[] clearText = payload.array();
        byte[] encryptedText;

        try {
            encryptedText = cipher.doFinal(clearText);
        } catch (BadPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();

            return null;
        }

        Log.d("ADM_BLE_RELAY", "Broadcast encrypted payload: " + ByteCodec.peekHex(ByteBuffer.wrap(encryptedText)));

        ((Buffer) header).position(3);
        // Position 3 keeps the 'N', manufacturer id and protocol version written in the
        // constructor, and the encrypted bytes fill the remaining 16.
        header.put(encryptedText);

        byte[] fullData = header.array();

        Log.d("ADM_BLE_RELAY", String.format("Broadcast data (encrypted): %s", ByteCodec.peekHex(ByteBuffer.wrap(fullData))));

        return fullData;
    }

    @Override
    public void setKey(String key) {
        if (key == null) {
            return;
        }

        // A null key keeps the previous key, so a command sent without one reuses the last key
        // set, or DEFAULT_KEY at first.
        ByteCodec.hexToBytes(key, this.key);
    }

    @Override
    public void setAddress(String address) {
        if (address == null) {
            return;
        }

        ByteCodec.hexToBytes(address, this.address);
    }

    @Override
    public void setAction(RelayAction action) {
        // NONE throws IllegalArgumentException. ON and GARAGE_ON set parameter 1, and the OFF
        // variants set 0. DISCOVER restores the constructor's default command with parameter 0.
        switch (action) {
            case ON:
            case OFF: {
                relayCommand = 29554;
                relayParam = (action == RelayAction.ON ? 1 : 0) & 0xff;
            }
            break;

            case GARAGE_ON:
            case GARAGE_OFF: {
                relayCommand = 29811;
                relayParam = (action == RelayAction.GARAGE_ON ? 1 : 0) & 0xff;
            }
            break;

            case DISCOVER: {
                relayCommand = 29541;
                relayParam = 0;
            }
            break;

            default:
                throw new IllegalArgumentException("Incorrect relay action");
        }
    }

    @Override
    public byte[] getPayload() {
        if (!cipherReady) {
            return null;
        }

        return buildPayload();
    }

    @Override
    public int getMaxLength() {
        return 65535;
    }
}
