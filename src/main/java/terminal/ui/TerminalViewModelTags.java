package terminal.ui;

public abstract class TerminalViewModelTags {
    /**
     * Holds the same value as TerminalFragmentTags.TAG.
     */
    public static String TAG = "terminal.ui.DefaultTerminalViewModel";
}
