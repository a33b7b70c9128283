/*
 * Abstract holder of layout ids for the address and key inputs; feedbackItemsResId holds an
 * R.array id, not a layout.
 */
package app.resources;

import com.telmefen.adm_ble_configurator.R;

/**
 * Layouts of the address and encryption key inputs and of the app settings.
 */
public abstract class LayoutIds {
    public static final int ADDRESS_INPUT = R.layout.address_input;
    public static final int SUGGESTION_ITEM = R.layout.address_suggestion_item;
    public static final int ADDRESS_PREFERENCE = R.layout.address_preference_dialog;
    public static final int encryptionKeyInput = R.layout.encryption_key_input;
    public static final int feedbackItemsResId = R.array.support_feedback_items;
}
