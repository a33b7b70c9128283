package app.settings.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.b_2;
import androidx.preference.d_2;

import com.telmefen.uicommon.custom_preferences.ThemedMultiSelectListPreference;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

/**
 * Multi-select list dialog whose header shows the title, an optional subtitle and an icon.
 */
public class MultiSelectListPreferenceDialog extends d_2 {

    /**
     * Creates the dialog for the preference with the given key.
     */
    public static MultiSelectListPreferenceDialog newInstance(String key) {
        final MultiSelectListPreferenceDialog dialog = new MultiSelectListPreferenceDialog();
        final Bundle b = new Bundle(1);
        b.putString("key", key);
        dialog.a2(b);
        return dialog;
    }

    @Override
    protected void I2(b_2.a_2 builder) {
        super.I2(builder);
        // getEmptyText supplies the subtitle. Null or empty text picks the layout without a
        // subtitle line.
        String dataSource = ((ThemedMultiSelectListPreference)D2()).getEmptyText();
        boolean hasSubtitle = (dataSource != null && !dataSource.isEmpty());

        View view = Z().inflate(
                hasSubtitle ? LayoutIds.layoutWithSubtitle : LayoutIds.layoutPlain,
                null);

        TextView t = view.findViewById(ResourceIds.title);

        t.setText(D2().M());
        if (hasSubtitle) {
            t = view.findViewById(ResourceIds.subtitle);
            t.setText(dataSource);
        }

        Drawable icon = D2().v();
        // The icon is applied as a background. Without one, the layout's own background stays.
        if (icon != null) {
            view.findViewById(ResourceIds.icon).setBackground(icon);
        }

        builder.e(view);
    }
}
