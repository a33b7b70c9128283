/*
 * A one-method callback that carries a single boolean value.
 */
package ui.datetime;

/**
 * Told when a boolean state changes; a settings page tells its host whether work is in progress.
 */
public interface BooleanListener {
    void onChanged(boolean value);
}
