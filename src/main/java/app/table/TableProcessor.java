package app.table;

import K8.Completable;
import K8.Single;
import app.device.ProtocolType;

/**
 * Builds requests either for a whole device table or for a given protocol.
 */
public interface TableProcessor {

    Completable createTableRequest(DeviceTable table);

    Single createRequest(ProtocolType protocol);
}
