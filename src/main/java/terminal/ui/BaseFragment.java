/*
 * Builds the preference screens that share one view-model flow. On each view creation it clears
 * the host toolbar's menu if asked, builds the view model, starts its one-time load and shows its
 * messages as snackbars. Custom preference types are routed to the app's own edit dialogs.
 */
package terminal.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.material.snackbar.Snackbar;
import com.telmefen.uicommon.custom_preferences.DoubleNumberPreference;
import com.telmefen.uicommon.custom_preferences.DoubleRangePreference;
import com.telmefen.uicommon.custom_preferences.NumberPreference;
import com.telmefen.uicommon.custom_preferences.PasswordPreference;
import com.telmefen.uicommon.custom_preferences.SliderPreference;
import com.telmefen.uicommon.encryptionkey.EncryptionKeyPreference;
import com.telmefen.uicommon.encryptionkey.EncryptionKeyPreferenceDialog;

import app.settings.dialog.DoubleNumberPreferenceDialog;
import app.settings.dialog.DoubleRangePreferenceDialog;
import app.settings.dialog.NumberPreferenceDialog;
import app.settings.dialog.PasswordPreferenceDialog;
import app.settings.dialog.SliderPreferenceDialog;

import app.result.Message;

/**
 * Base of the preference screens that have a view model. The view model is created when the view
 * is; its messages are shown as snackbars.
 */
public abstract class BaseFragment extends PreferenceFragmentCompat {
    /**
     * When true, the host activity's toolbar menu is cleared as each view is created. This only
     * happens when the activity is a ToolbarHost.
     */
    private final boolean toolbarEnabled;
    /**
     * This is null until onViewCreated has run; getViewModel returns null before then.
     */
    private ViewModelBase viewModel;

    public BaseFragment(boolean toolbarEnabled) {
        this.toolbarEnabled = toolbarEnabled;
    }

    protected abstract ViewModelBase createViewModel();

    public ViewModelBase getViewModel() {
        return viewModel;
    }

    /** Applies a theme overlay to the preference list. */
    protected void applyStyle(int styleRes) {
        // The style is applied with force set to true, so its attributes override those already in
        // the context's theme.
        requireContext().getTheme().applyStyle(styleRes, true);
    }

    /** Puts the preference, which already stands on the screen, before the user: its dialog opens. */
    protected void addPreference(Preference preference) {
        onDisplayPreferenceDialog(preference);
    }

    protected void clearPreferenceScreen() {
        // The screen is null before preferences have been set, so clearing at that point does
        // nothing.
        if (getPreferenceScreen() != null) {
            getPreferenceScreen().removeAll();
        }
    }

    /** Screens that show a loading indicator hide it here once their values are bound. */
    protected void hideLoading() {
    }

    /** Shows the current feedback channel in its preference's summary. */
    protected void updateFeedbackSummary() {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is removed before the menu is cleared, so a leftover listener cannot react
        // to this screen's menu.
        if (toolbarEnabled && getActivity() instanceof ToolbarHost) {
            Toolbar toolbar = ((ToolbarHost) getActivity()).getToolbar();
            if (toolbar != null) {
                // menu items of the previous screen go
                toolbar.setOnMenuItemClickListener(null);
                toolbar.getMenu().clear();
            }
        }
        // createViewModel runs on every view creation, so subclasses decide whether they return a
        // new or a shared instance. Messages are observed with the view's lifecycle owner, so the
        // observer goes away with the view. updateFeedbackSummary runs last, after the view model
        // exists.
        viewModel = createViewModel();
        viewModel.loadOnce();
        viewModel.getMessages().observe(getViewLifecycleOwner(), this::showMessage);
        updateFeedbackSummary();
    }

    /**
     * Number, slider, two-number, password and encryption-key preferences edit in the app's own
     * dialogs, which check the input before it goes to the preference's listener.
     */
    @Override
    public void onDisplayPreferenceDialog(@NonNull Preference preference) {
        DialogFragment dialog;
        // The checks run in order and the first match wins. If one of these types extends another,
        // its check must stay above the check for its parent type.
        if (preference instanceof SliderPreference) {
            dialog = SliderPreferenceDialog.newSliderInstance(preference.getKey());
        } else if (preference instanceof DoubleRangePreference) {
            dialog = DoubleRangePreferenceDialog.newInstance2(preference.getKey());
        } else if (preference instanceof DoubleNumberPreference) {
            dialog = DoubleNumberPreferenceDialog.newInstance(preference.getKey());
        } else if (preference instanceof PasswordPreference) {
            dialog = PasswordPreferenceDialog.newPasswordInstance(preference.getKey());
        } else if (preference instanceof NumberPreference) {
            dialog = NumberPreferenceDialog.newNumberInstance(preference.getKey());
        } else if (preference instanceof EncryptionKeyPreference) {
            dialog = EncryptionKeyPreferenceDialog.newInstance(preference.getKey());
        } else {
            // Any other preference type falls back to the library's own dialog handling; the
            // return skips the target and show steps below.
            super.onDisplayPreferenceDialog(preference);
            return;
        }
        // Each dialog gets only the preference key and this fragment as its target. It looks the
        // preference up through that target, so the preference must be on this fragment's screen.
        dialog.setTargetFragment(this, 0);
        // The tag is the one PreferenceFragmentCompat uses for its own preference dialogs.
        dialog.show(getParentFragmentManager(), "androidx.preference.PreferenceFragment.DIALOG");
    }

    protected void showMessage(Message message) {
        // a message is shown once, also when the view is made again
        if (!message.isConsumed()) {
            // The message is marked as consumed before the snackbar is shown, so a second delivery
            // of the same message shows nothing.
            message.consume();
            Snackbar.make(requireView(), message.getMessage(), Snackbar.LENGTH_SHORT).show();
        }
    }
}
