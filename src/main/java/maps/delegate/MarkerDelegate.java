/*
 * Wraps a RemoteMarker and forwards position, removal, equality and hashing to it, turning each
 * RemoteException into an unchecked RemoteRuntimeException.
 */
package maps.delegate;

import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

import common.Checks;

import maps.remote.RemoteMarker;

public class MarkerDelegate {
    protected final RemoteMarker remoteMarker;

    public MarkerDelegate(RemoteMarker remoteMarker) {
        this.remoteMarker = (RemoteMarker) Checks.checkNotNull(remoteMarker);
    }

    public LatLng getPosition() {
        try {
            return remoteMarker.getPosition();
        } catch (RemoteException e) {
            throw new RemoteRuntimeException(e);
        }
    }

    public void remove() {
        try {
            remoteMarker.remove();
        } catch (RemoteException e) {
            throw new RemoteRuntimeException(e);
        }
    }

    @Override
    public boolean equals(Object obj) {
        // The remote side decides equality through isSameMarker, so two wrappers around one marker
        // compare equal. Null and other types give false.
        if (!(obj instanceof MarkerDelegate)) {
            return false;
        }
        try {
            return this.remoteMarker.isSameMarker(((MarkerDelegate) obj).remoteMarker);
        } catch (RemoteException e) {
            throw new RemoteRuntimeException(e);
        }
    }

    @Override
    public int hashCode() {
        try {
            // The hash comes from the remote marker, so it agrees with equals above.
            return this.remoteMarker.getHashCode();
        } catch (RemoteException e) {
            throw new RemoteRuntimeException(e);
        }
    }
}
