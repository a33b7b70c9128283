package app.archive;

import K8.a_2;
import K8.h_2;

import app.command2.ConnectionListener;

/**
 * Drives an archive download from a device and reports its state and the count of written records.
 */
public interface SyncController {

    h_2 getDownloadingState();
    int getWriteCount();

    void flush(ConnectionListener listener);
    void stopSync();
    void startSync(ArchiveRegistry indexMonitor, String device_id);
    a_2 getSyncTime();

}
