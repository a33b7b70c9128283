package app.error;

import common.Checks;

/**
 * Exception carrying an integer code; both constructors reject an empty message through Checks
 * before calling the superclass.
 */
public class CodedException extends Exception {

    private final int errorCode;

    public CodedException(String message, int code) {
        super(Checks.requireNotEmpty(message, "Provided message must not be empty."));
        this.errorCode = code;
    }

    public CodedException(String message, int code, Throwable throwable) {
        super(Checks.requireNotEmpty(message, "Provided message must not be empty."), throwable);
        this.errorCode = code;
    }

    public int getCode() {
        return errorCode;
    }
}
