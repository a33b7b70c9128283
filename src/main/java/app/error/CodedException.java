package app.error;

import com.google.android.gms.common.internal.Preconditions;

/**
 * Exception carrying an integer code; both constructors reject an empty message through Preconditions
 * before calling the superclass.
 */
public class CodedException extends Exception {

    private final int errorCode;

    public CodedException(String message, int code) {
        super(Preconditions.checkNotEmpty(message, "Provided message must not be empty."));
        this.errorCode = code;
    }

    public CodedException(String message, int code, Throwable throwable) {
        super(Preconditions.checkNotEmpty(message, "Provided message must not be empty."), throwable);
        this.errorCode = code;
    }

    public int getCode() {
        return errorCode;
    }
}
