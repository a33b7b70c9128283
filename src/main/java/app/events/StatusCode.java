/*
 * Five job states from idle to error, constants only, no data.
 */
package app.events;

/**
 * State of a running job on the device: live values observed, or a sensor catch.
 */
public enum StatusCode {
    STATUS_IDLE,
    STATUS_WAITING,
    STATUS_STARTED,
    STATUS_STOPPED,
    STATUS_ERROR
}
