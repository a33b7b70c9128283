package ui.datetime;

/**
 * Told when a shared on/off state changes, such as the progress shown for the settings screens.
 */
public interface BooleanListener {
    void onChanged(boolean value);
}
