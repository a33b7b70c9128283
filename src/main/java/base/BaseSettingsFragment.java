package base;

import terminal.ui.BaseFragment;

/**
 * Settings page whose preferences are written to the device one by one; a page keeping local
 * state drops it when its preferences are cleared.
 */
public abstract class BaseSettingsFragment extends BaseFragment {

    public BaseSettingsFragment(boolean toolbarEnabled) {
        super(toolbarEnabled);
    }

    /** Drops the page's local state that belongs to the preferences shown. */
    protected abstract void clearPreferenceState();

    @Override
    protected void clearPreferenceScreen() {
        super.clearPreferenceScreen();
        clearPreferenceState();
    }
}
