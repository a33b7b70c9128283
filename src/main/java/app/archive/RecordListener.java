package app.archive;

/**
 * ArchiveReader calls onRecord on its worker thread and onDone on the main thread.
 */
public interface RecordListener {

    /**
     * Called when the current read operation ends.
     */
    void onDone();

    /**
     * Called when a new record was read
     * @param record StorageRecord
     */
    void onRecord(StorageRecord record);
}
