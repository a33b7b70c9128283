package capability;

/**
 * What the phone can do, by capability number (BleBroadcaster asks for 4, sending LE
 * advertisements).
 */
public interface DeviceCapabilities {
    boolean has(int capability);
}
