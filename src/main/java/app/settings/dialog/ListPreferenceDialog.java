/*
 * When the preference supplies an item layout and icon ids, onPrepareDialogBuilder swaps the
 * standard list for an icon ChoiceAdapter and removes the positive button, so tapping an item
 * commits it at once. Otherwise the list and saving fall back to
 * ListPreferenceDialogFragmentCompat. hasChoiceList, set while the builder is prepared, decides
 * which path onDialogClosed takes. In both cases the title view shows the preference title, a
 * subtitle from the data source when one is present, and the icon.
 */
package app.settings.dialog;

import com.telmefen.adm_ble_configurator.R;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreferenceDialogFragmentCompat;

import com.telmefen.uicommon.custom_preferences.ThemedListPreference;


import app.adapter.ChoiceAdapter;

/**
 * List preference dialog that can show a single-choice list with icons
 */
public class ListPreferenceDialog extends ListPreferenceDialogFragmentCompat {
    /**
     * Holds the entry values, not the labels; onDialogClosed reads the stored string from here.
     */
    private CharSequence[] entries;
    private int selectedIndex = 0;
    private boolean hasChoiceList = false;


    public ListPreferenceDialog() {
        super();
    }

    /**
     * Calling onClick with the positive button records a positive result, so the dismiss that
     * follows calls onDialogClosed(true).
     */
    private void onItemSelected(DialogInterface dialog, int which) {
        selectedIndex = which;
        onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        dialog.dismiss();
    }

    /**
     * Creates the dialog for the preference with the given key.
     */
    public static ListPreferenceDialog newInstance(String key) {
        final ListPreferenceDialog dialog = new ListPreferenceDialog();
        final Bundle b = new Bundle(1);
        b.putString("key", key);
        dialog.setArguments(b);
        return dialog;
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (hasChoiceList) {
            if (positiveResult) {
                // findIndexOfValue gives -1 when the current value matched no entry value and no
                // item was tapped.
                if (selectedIndex < 0) {
                    return;
                }
                // The list shows the entries but the stored value comes from the entry values array
                // at the same index. Both arrays must be in the same order and of equal length.
                final String value = entries[selectedIndex].toString();
                ThemedListPreference p = (ThemedListPreference) getPreference();
                if (p.callChangeListener(value)) {
                    p.setValue(value);
                }
            }
        } else {
            super.onDialogClosed(positiveResult);
        }
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);

        ThemedListPreference p = (ThemedListPreference) getPreference();
        // The local labels shadow the field: the labels go to the adapter and the values are kept
        // in the field.
        CharSequence[] entries = p.getEntries();
        this.entries = p.getEntryValues();

        int itemsResId = p.getItemsResId();
        int[] iconResIds = p.getIconResIds();

        String dataSource = p.getDataSource();
        boolean hasSubtitle = (dataSource != null && !dataSource.isEmpty());

        View view = getLayoutInflater().inflate(
                hasSubtitle ? R.layout.preference_dialog_subtitle : R.layout.preference_dialog_title,
                null);

        TextView t = view.findViewById(R.id.title);
        t.setText(getPreference().getTitle());

        if (hasSubtitle) {
            t = view.findViewById(R.id.subtitle);
            t.setText(dataSource);
        }

        Drawable icon = getPreference().getIcon();
        if (icon != null) {
            view.findViewById(R.id.icon).setBackground(icon);
        }

        builder.setCustomTitle(view);

        // Needs both an item layout and icon ids. Setting single-choice items after super replaces
        // the list super built, with the current value checked at start, and removing the positive
        // button leaves a tap as the only way to commit.
        if (itemsResId != 0 && iconResIds != null) {
            hasChoiceList = true;
            selectedIndex = p.findIndexOfValue(p.getValue());
            builder.setSingleChoiceItems(new ChoiceAdapter(requireContext(),
                            itemsResId,
                            android.R.id.text1,
                            android.R.id.icon,
                            entries,
                            iconResIds),
                            selectedIndex, this::onItemSelected);
            builder.setPositiveButton(null, null);
        }
    }
}
