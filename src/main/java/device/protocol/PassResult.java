/*
 * Immutable result of a password exchange.
 */
package device.protocol;

/**
 * The answer to a password: whether it was accepted, the old and the new password.
 */
public final class PassResult {
    private final boolean success;
    private final String oldPassword;
    private final String newPassword;

    public PassResult(boolean success, String oldPassword, String newPassword) {
        this.success = success;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        // Both passwords are kept out of the text, and neither has a getter; only success can be
        // read.
        return "PassResult(success=" + success + ")";
    }
}
