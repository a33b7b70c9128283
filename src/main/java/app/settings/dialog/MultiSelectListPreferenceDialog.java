/*
 * Replaces the title of the androidx multi-select list dialog with a custom view that shows the
 * preference title, an optional subtitle and the icon. Selection and saving are left to the base
 * class.
 */
package app.settings.dialog;

import com.telmefen.adm_ble_configurator.R;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.MultiSelectListPreferenceDialogFragmentCompat;

import com.telmefen.uicommon.custom_preferences.ThemedMultiSelectListPreference;


public class MultiSelectListPreferenceDialog extends MultiSelectListPreferenceDialogFragmentCompat {

    /**
     * Creates the dialog for the preference with the given key.
     */
    public static MultiSelectListPreferenceDialog newInstance(String key) {
        // The key goes under "key", the argument name the androidx base reads to find its
        // preference.
        final MultiSelectListPreferenceDialog dialog = new MultiSelectListPreferenceDialog();
        final Bundle b = new Bundle(1);
        b.putString("key", key);
        dialog.setArguments(b);
        return dialog;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        // The subtitle text comes from getEmptyText; when it is null or empty, the layout without
        // a subtitle is inflated.
        String dataSource = ((ThemedMultiSelectListPreference)getPreference()).getEmptyText();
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
            // The icon is set as the view's background, not as an image.
            view.findViewById(R.id.icon).setBackground(icon);
        }

        builder.setCustomTitle(view);
    }
}
