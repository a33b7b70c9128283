/*
 * Holds the ThemedListPreference attribute array and its indexes. Each index constant points into
 * that array in the results of obtainStyledAttributes.
 */
package uiresources;

import com.telmefen.adm_ble_configurator.R;

/**
 * Styleable attributes of the themed preferences.
 */
public final class StyleableIds {
    public static final int[] ThemedListPreference = R.styleable.ThemedListPreference;
    public static final int ThemedListPreference_dataSource = R.styleable.ThemedListPreference_dataSource;
    public static final int ThemedListPreference_items = R.styleable.ThemedListPreference_items;
    public static final int ThemedListPreference_icons = R.styleable.ThemedListPreference_icons;
}
