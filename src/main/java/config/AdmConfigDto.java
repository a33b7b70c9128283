/*
 * Immutable value holder whose field order matches the comma fields SetAdm34ConfigCommand writes
 * and parses. There is no equals, so two DTOs with the same values are not equal.
 */
package config;

/**
 * One ADM34 relay config slot: its type, the relay command it sends ("sr"), the channel, the
 * timeout (index) and the address of the device it drives.
 */
public final class AdmConfigDto {
    private final int type;
    private final String relayCommand;
    private final int channel;
    /**
     * A short, so the parsed field must fit in -32768..32767.
     */
    private final short index;
    /**
     * Kept as text; the command writes it unchanged as the last field.
     */
    private final String address;

    public AdmConfigDto(int type, String relayCommand, int channel, short index, String address) {
        this.type = type;
        this.relayCommand = relayCommand;
        this.channel = channel;
        this.index = index;
        this.address = address;
    }

    public int getType() {
        return type;
    }

    public String getRelayCommand() {
        return relayCommand;
    }

    public int getChannel() {
        return channel;
    }

    public short getIndex() {
        return index;
    }

    public String getAddress() {
        return address;
    }
}
