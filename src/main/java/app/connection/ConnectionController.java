/*
 * Contract for one device link: connect to an address with a key and an optional timeout,
 * authenticate, disconnect, read the address, key, stage and protocol, fetch device info, and
 * register listeners for stage changes.
 */
package app.connection;

import ble.gatt.ConnectionStage;
import ble.gatt.ConnectionStageListener;

import ble.connection.ConnectionProtocol;

import io.reactivex.rxjava3.core.Single;

public interface ConnectionController {

    Single getStateObservable();

    boolean isConnected();

    ConnectionProtocol getProtocol();

    void addListener(ConnectionStageListener listener);

    void removeListener(ConnectionStageListener listener);

    void setEncryptionKey(String encryptionKey);

    void connect(String address, String encryptionKey, int timeoutInSec);
    /**
     * When mask bit 4 is set, timeoutInSec becomes 0 and no timer is armed, then the call goes to
     * connect; a non-null last argument throws UnsupportedOperationException instead.
     */
    static /* synthetic */ void connect$default(ConnectionController controller, String address, String encryptionKey, int timeoutInSec, int i, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: connectDevice");
        } else {
            if ((i & 4) != 0) {
                timeoutInSec = 0;
            }
            controller.connect(address, encryptionKey, timeoutInSec);
        }
    }

    String getAddress();

    String getEncryptionKey();

    ConnectionStage getConnectionState();

    void requestDisconnect();

    void authenticate(String pass);
}
