/*
 * Carries one Bluetooth-on result from the checker to its listeners.
 */
package update;

/**
 * The result of one check: whether scan updates are required (Bluetooth is on).
 */
public class UpdateInfo {
    private final boolean required;

    public UpdateInfo(boolean required) {
        this.required = required;
    }

    public boolean isRequired() {
        return required;
    }
}
