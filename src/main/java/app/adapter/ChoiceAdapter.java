/*
 * Array adapter whose rows get an entry's text from the base class, then an icon from a parallel
 * resource array at the same position.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

/**
 * List of choices, each row showing its entry text and its icon.
 */
public class ChoiceAdapter extends ArrayAdapter<CharSequence> {
    private final int iconViewId;
    private final int[] icons;

    public ChoiceAdapter(Context context, int layout, int textViewId, int iconViewId, CharSequence[] entries, int[] icons) {
        super(context, layout, textViewId, entries);
        this.iconViewId = iconViewId;
        this.icons = icons;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ImageView icon = view.findViewById(iconViewId);
        // Rows without the icon view, or past the end of icons, are returned as the base adapter
        // built them; with 3 entries and 2 icons, row 2 gets no icon set.
        if (icon != null && position < icons.length) {
            icon.setImageResource(icons[position]);
        }
        return view;
    }
}
