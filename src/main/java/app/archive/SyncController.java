/*
 * Contract for an archive download: start and stop it, observe its state and write count, flush,
 * and send the time.
 */
package app.archive;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;

import app.command2.ConnectionListener;

public interface SyncController {

    Observable getDownloadingState();
    int getWriteCount();

    void flush(ConnectionListener listener);
    void stopSync();
    void startSync(ArchiveRegistry indexMonitor, String device_id);
    Completable getSyncTime();

}
