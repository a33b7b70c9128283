package scanner;

/**
 * Starts a device scan for the given address (FF:FF:FF:FF:FF:FF: any device).
 */
public interface BleScanner {
    void start(String address, String key, int timeout);
}
