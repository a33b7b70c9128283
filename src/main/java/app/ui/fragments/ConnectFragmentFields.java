package app.ui.fragments;

import app.transport.CommandProcessor;

/**
 * Utility class that injects fields for {@link ConnectFragment}
 */
public abstract class ConnectFragmentFields {
    /**
     * Writes the protected field directly, so this class must share its package.
     */
    public static void injectPresenter(ConnectFragment fragment, CommandProcessor presenter) {
        fragment.presenter = presenter;
    }
}
