/*
 * A ListPreference that also reads a data source name, an items array id and an optional icons
 * array from styled attributes. The icons become drawable ids, with a default icon filling any
 * slot that has no resource. Their count must match entries already set from XML, or inflation
 * fails. Other code reads and replaces these values through the getters and setters.
 */
package com.telmefen.uicommon.custom_preferences;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.ArrayRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.preference.ListPreference;

import uiresources.DrawableIds;
import uiresources.StyleableIds;

public class ThemedListPreference extends ListPreference {

    /**
     * Null when the dataSource attribute is absent.
     */
    private String dataSource;

    /**
     * Stays null unless an icons array is given in XML or set later.
     */
    @Nullable
    private int[] iconResIds;

    /**
     * 0 when the items attribute is absent.
     */
    @ArrayRes
    private int itemsResId;

    public ThemedListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
    }

    public ThemedListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    public ThemedListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    /**
     * Runs after the super constructor, so any entries declared in XML are already loaded for the
     * icon count check.
     */
    private void readAttributes(final Context ctx, final AttributeSet attrs) {
        Resources.Theme theme = ctx.getTheme();
        TypedArray sAttrs = theme.obtainStyledAttributes(attrs, StyleableIds.ThemedListPreference, 0, 0);
        try {
            dataSource = sAttrs.getString(StyleableIds.ThemedListPreference_dataSource);
            itemsResId = sAttrs.getResourceId(StyleableIds.ThemedListPreference_items, 0);
            // 0 means the icons attribute was not set, so no icon array is built.
            int iconsArrayResId = sAttrs.getResourceId(StyleableIds.ThemedListPreference_icons, 0);
            if (iconsArrayResId != 0) {

                TypedArray iconsArray = ctx.getResources().obtainTypedArray(iconsArrayResId);
                iconResIds = new int[iconsArray.length()];
                try {
                    for (int i = 0; i < iconsArray.length(); i++) {
                        // -1 marks an item that is not a resource. It is replaced by the default
                        // icon, keeping the array the same length as the XML list.
                        int resId = iconsArray.getResourceId(i, -1);
                        iconResIds[i] = resId >= 0 ? resId : DrawableIds.default_icon;
                    }
                } finally {
                    // Recycled in finally so the array is returned even if a lookup throws.
                    iconsArray.recycle();
                }

                // Entries set by super from XML, if any, are checked against the icon count;
                // a mismatch fails when the preference is inflated.
                if (getEntries() != null && getEntries().length != iconResIds.length)
                    throw new IllegalArgumentException("Icons array size must be the same size as Entries!!!");

            }
        } finally {
            sAttrs.recycle();
        }
    }

    public String getDataSource() {
        return dataSource;
    }

    @Nullable
    public int[] getIconResIds() {
         //returned value can be null, make sure to check it!!!
        return iconResIds;
    }

    @ArrayRes
    public int getItemsResId() {
        return itemsResId;
    }

    /**
     * Unlike the XML path, this setter does not check the count against the entries, and it
     * accepts null.
     */
    public void setIconResIds(@DrawableRes int[] iconResIds) {
        this.iconResIds = iconResIds;
    }

    public void setItemsResId(@ArrayRes int itemsResId) {
        this.itemsResId = itemsResId;
    }
}
