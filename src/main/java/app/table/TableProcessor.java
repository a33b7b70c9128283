/*
 * Contract for writing a device table and for reading one back for a given protocol.
 */
package app.table;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import app.device.ProtocolType;

public interface TableProcessor {

    Completable writeTable(DeviceTable table);

    Single readTable(ProtocolType protocol);
}
