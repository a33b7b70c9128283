package ui.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Listener called when the main {@link Fragment} instance changes.
 */
public interface FragmentChangeListener {

    /**
     * Callback for listening whenever the main {@link Fragment} instance gets changed.
     *
     * @param manager  The {@link q} related to the change.
     * @param fragment New instance of {@link Fragment}.
     */
    void onFragmentChanged(FragmentManager manager, Fragment fragment);
}
