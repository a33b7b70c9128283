/*
 * Unchecked wrapper that keeps a RemoteException as its cause; MarkerDelegate throws it.
 */
package maps.delegate;

import android.os.RemoteException;

public final class RemoteRuntimeException extends RuntimeException {
    public RemoteRuntimeException(RemoteException cause) {
        super(cause);
    }
}
