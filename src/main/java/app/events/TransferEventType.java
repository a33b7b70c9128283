/*
 * Started, completed and failed, once for download and once for upload; constants only.
 */
package app.events;

/**
 * Outcome of a table download or upload.
 */
public enum TransferEventType {
    TYPE_DOWNLOAD_STARTED,
    TYPE_DOWNLOAD_COMPLETED,
    TYPE_DOWNLOAD_FAILED,
    TYPE_UPLOAD_STARTED,
    TYPE_UPLOAD_COMPLETED,
    TYPE_UPLOAD_FAILED
}
