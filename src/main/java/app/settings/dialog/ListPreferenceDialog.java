package app.settings.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.b_2;
import androidx.preference.c_2;

import com.telmefen.uicommon.custom_preferences.ThemedListPreference;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

import app.adapter.ChoiceAdapter;

/**
 * List preference dialog that can show a single-choice list with icons
 */
public class ListPreferenceDialog extends c_2 {
    private CharSequence[] entries;
    private int selectedIndex = 0;
    /**
     * This is set only in I2, when a layout id and icon ids are given. It decides whether H2
     * stores the choice itself or leaves it to super.
     */
    private boolean hasChoiceList = false;


    public ListPreferenceDialog() {
        super();
    }

    /**
     * Tapping an item commits at once. It records the index, reports a positive click, then
     * dismisses, so no confirm button is needed.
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
        dialog.a2(b);
        return dialog;
    }

    @Override
    public void H2(boolean positiveResult) {
        if (hasChoiceList) {
            if (positiveResult) {
                // A negative index means nothing was chosen, so nothing is stored.
                if (selectedIndex < 0) {
                    return;
                }
                // The list shows the Y0() entries but the stored value comes from the a1() array
                // at the same index. Both arrays must be in the same order and of equal length.
                final String value = entries[selectedIndex].toString();
                ThemedListPreference p = (ThemedListPreference) D2();
                if (p.f(value)) {
                    p.h1(value);
                }
            }
        } else {
            super.H2(positiveResult);
        }
    }

    @Override
    protected void I2(b_2.a_2 builder) {
        super.I2(builder);

        ThemedListPreference p = (ThemedListPreference) D2();
        CharSequence[] entries = p.Y0();
        this.entries = p.a1();

        int itemsResId = p.getItemsResId();
        int[] iconResIds = p.getIconResIds();

        String dataSource = p.getDataSource();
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
        if (icon != null) {
            view.findViewById(ResourceIds.icon).setBackground(icon);
        }

        builder.e(view);

        // The icon list is used only when both a layout id and icon ids exist. Otherwise the
        // builder keeps what super.I2 set.
        if (itemsResId != 0 && iconResIds != null) {
            hasChoiceList = true;
            builder.q(new ChoiceAdapter(T1(),
                            itemsResId,
                            android.R.id.text1,
                            android.R.id.icon,
                            entries,
                            iconResIds),
                            selectedIndex, this::onItemSelected);
            builder.p(null,null);
        }
    }
}
