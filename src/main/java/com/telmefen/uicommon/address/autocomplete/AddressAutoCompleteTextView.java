/*
 * Text field that keeps an address as upper-case hex pairs joined by colons, at most 17
 * characters. A TextWatcher records where each edit starts and how many characters it inserts.
 * After an insertion it asks the platform to validate, and when isValid rejects the text, the
 * platform replaces it with fixText's output, which regroups the characters and chooses a cursor
 * spot. That replacement fires the watcher again, and the cursorPending flag makes this second
 * pass place the cursor instead of reformatting.
 */
package com.telmefen.uicommon.address.autocomplete;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import common.KeyboardUtils;

public class AddressAutoCompleteTextView extends AppCompatAutoCompleteTextView {
    private static final String TAG = AddressAutoCompleteTextView.class.getName();

    public interface AddressChangedListener {
        void onAddressChanged(String address);
    }

    public interface AddressSelectedListener {
        void onAddressSelected(String address);
    }

    /**
     * Called with the full text after every change, including the text fixText writes back.
     */
    private AddressChangedListener addressChangedListener;

    /**
     * While false, dismissDropDown returns early and the suggestion list stays open.
     */
    private boolean canDismiss = true;
    private boolean clearTextPending = false;

    /**
     * Set by fixText so that the next text change moves the cursor to cursorPosition. Either
     * isValid or the watcher's non-addition branch applies it and clears it.
     */
    private boolean cursorPending = false;

    private void logDismiss() {
        Log.d(TAG, String.format("onDismiss(). cur text:'%s'", getText().toString()));
    }

    private final AutoCompleteTextView.OnDismissListener onDismissListener = this::logDismiss;

    public AddressAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOnDismissListener(onDismissListener);

        setupValidator();
        setupTextWatcher();
        setupItemClickListener();
    }

    /**
     * The cast requires the adapter's items to be Strings. The keyboard is hidden whether or not a
     * listener is set.
     */
    private void onItemClicked(AdapterView parent, View view, int itemIndex, long id) {
        if (addressSelectedListener != null) {
            String address = (String)getAdapter().getItem(itemIndex);
            addressSelectedListener.onAddressSelected(address);
        }

        KeyboardUtils.hideKeyboard(getContext(), this);
    }

    private void setupItemClickListener() {
        setOnItemClickListener((p, v, pos, id) -> onItemClicked(p, v, pos, id));
    }

    private void setupTextWatcher() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int steady) {
                // The last parameter is the new text's length, so changeCount is the number of
                // inserted characters. An edit counts as an addition when it inserts at least as
                // many characters as it replaces; typing one character gives count 0 and steady 1.
                changeStart = start;
                changeCount = steady;
                textAdded = (count <= steady);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();

                // A backspace skips validation. A fixText replacement shorter than the text it
                // replaced also lands in the else branch, where only the pending cursor is
                // applied.
                if (textAdded) {
                    // request validation after the text is processed by fixText
                    performValidation();
                } else {
                    if (cursorPending) {
                        setSelection(cursorPosition);
                        cursorPending = false;
                    }
                }

                if (addressChangedListener != null) {
                    addressChangedListener.onAddressChanged(text);
                }
            }
        });
    }

    // here we do text formatting: upper-case hex pairs separated by ':'
    private void setupValidator() {
        setValidator(new Validator() {
            @Override
            public boolean isValid(CharSequence text) {
                int characters = text.length();
                int i;

                // This is the pass after fixText's replacement, so the text is accepted as already
                // formatted and only the cursor moves.
                if (cursorPending) {
                    setSelection(cursorPosition);
                    cursorPending = false;
                    return true;
                }

                // Six hex pairs and five colons make 17 characters. Longer text goes to fixText's
                // trimming branch.
                if (characters > 17) {
                    return false;
                }

                for (i = 0; i < characters; i++) {
                    // Indexes 2, 5, 8 and so on must be colons and all others hex digits.
                    // Lower-case "ab" fails here and gets upper-cased by fixText.
                    boolean checkColon = ((i + 1) % 3 == 0);
                    char ch = text.charAt(i);
                    if (checkColon) {
                        if (ch != ':') {
                            return false;
                        }
                    } else {
                        if (!isHexChar(ch)) {
                            return false;
                        }
                    }
                }

                return true;
            }

            @Override
            public CharSequence fixText(CharSequence text) {
                StringBuilder sb = new StringBuilder();

                // This is the cursor's fallback for when the loop never reaches the end of the
                // inserted range.
                cursorPosition = getSelectionEnd();

                int i;
                int characters = text.length();

                if (characters > 17) {
                    // too long: drop the inserted text and put the cursor back where it started
                    String newText = text.toString();

                    // This cuts out exactly the characters the last edit inserted. Pasting "1"
                    // after a full 17-character address gives changeStart 17 and changeCount 1, so
                    // the first 17 characters remain and the cursor goes to 17.
                    sb.append(newText.substring(0, changeStart));
                    sb.append(newText.substring(changeStart + changeCount, characters));

                    cursorPosition = changeStart;
                    cursorPending = true;
                    return sb.toString();
                }

                // Counts hex digits since the last colon. A third digit gets a colon inserted
                // first, and characters that are neither hex nor colon are dropped.
                int colonPos = 0;
                for (i = 0; i < characters; i++) {
                    char ch = text.charAt(i);

                    ch = Character.toUpperCase(ch);
                    boolean hex = isHexChar(ch);
                    if (hex) {
                        if (colonPos == 2) {
                            sb.append(':');
                            colonPos = 0;
                        }
                        sb.append(ch);
                        colonPos++;
                    } else if (ch == ':') {
                        sb.append(ch);
                        colonPos = 0;
                    }

                    // place the cursor right after the inserted text
                    if (i + 1 == changeStart + changeCount) {
                        // Typing "C" after "AB" ends the change at 3. The builder holds "AB:C" at
                        // i = 2, so the cursor goes to 4, after the inserted colon.
                        cursorPosition = sb.length();
                    }
                }

                // The replacement fires the watcher again, which applies the cursor and clears
                // this flag.
                cursorPending = true;

                return sb.toString();
            }

            private boolean isHexChar(char ch) {
                return ((ch >= '0') && (ch <= '9')) || ((ch >= 'A') && (ch <= 'F'));
            }
        });
    }

    /**
     * After an actual dismissal, a pending clear empties the text with filtering off, so no new
     * suggestion query starts.
     */
    @Override
    public void dismissDropDown() {
        Log.d(TAG, String.format("dismissDropDown(). canDismiss:%b, cur text:'%s'", canDismiss, getText().toString()));
        if (!canDismiss) {
            return;
        }
        super.dismissDropDown();

        if (clearTextPending) {
            clearTextPending = false;
            setText("", false);
            Log.d(TAG, "clear text");
        }
    }

    /**
     * Re-runs the adapter's filter on the current text, passing key code 0 because no key event
     * triggered it.
     */
    public void refilter() {
        super.performFiltering(getText(), 0);
    }

    public void setAddressChangedListener(AddressChangedListener listener) {
        this.addressChangedListener = listener;
    }

    private AddressSelectedListener addressSelectedListener;

    public void setAutocompleteAddressSelectedListener(AddressSelectedListener listener) {
        this.addressSelectedListener = listener;
    }

    /**
     * Written by beforeTextChanged and read by fixText to locate the latest edit.
     */
    private int changeStart = 0;
    private int changeCount = 0;
    private int cursorPosition = 0;
    private boolean textAdded = false;

    @Override
    public void setText(CharSequence text, boolean filter) {
        Log.d(TAG, String.format("setText() #1. text:'%s'", text));
        super.setText(text, filter);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        Log.d(TAG, String.format("setText() #2. text:'%s'", text));
        super.setText(text, type);
    }
}
