/*
 * Unchecked exception carrying a message for firmware update failures.
 */
package app.fwupdate.error;

public final class FwUpdateException extends IllegalStateException {
    public FwUpdateException(String message) {
        super(message);
    }
}
