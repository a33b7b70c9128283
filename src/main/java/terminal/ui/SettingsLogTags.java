/*
 * Exposes one public, non-final static tag string that any code can reassign.
 */
package terminal.ui;

public abstract class SettingsLogTags {
    public static String TAG = "terminal.ui.NoOpTerminalViewModel";
}
