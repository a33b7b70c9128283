/*
 * Five flat constants with no data; a row event carries one inside ActionEvent.
 */
package app.events;

/**
 * What happened to a table row: its live data arrived, it was changed, created or deleted, or the
 * whole table is as on the device.
 */
public enum CatchAction {
    ACTION_DATA_ARRIVED,
    ACTION_CHANGED,
    ACTION_CREATED,
    ACTION_DELETED,
    ACTION_UNCHANGED
}
