/*
 * An EditTextPreference that reads extra styled attributes from XML into fields: a hint, helper,
 * error and value texts, min, max and step, a default text and a summary suffix. Other code reads
 * these fields through the getters. Each constructor that receives attributes calls
 * initAttributes, which runs the read hooks in a fixed order, installs the suffix summary when
 * enabled and recycles the TypedArray. The row also gets a clear button that empties the stored
 * text.
 */
package com.telmefen.uicommon.custom_preferences;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.google.android.material.snackbar.Snackbar;

import com.telmefen.adm_ble_configurator.R;

public class ThemedEditTextPreference extends EditTextPreference {

    protected String hint;
    protected String helperText;
    protected String errorText;
    protected String defaultText;
    protected String valueText;

    /**
     * These three hold -333 when their attribute is absent from XML, and 0 when the context-only
     * constructor is used.
     */
    protected int maxValue;
    protected int minValue;
    protected int step;

    public ThemedEditTextPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    public ThemedEditTextPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public ThemedEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * Skips initAttributes, so every string field stays null, the ints stay 0 and no suffix
     * summary is installed.
     */
    public ThemedEditTextPreference(Context context) {
        super(context);
    }

    /**
     * The text is cleared only if the change listener accepts "". The snackbar, titled with the
     * preference title and the cleared string, shows in every case.
     */
    private void showClearedSnackbar(View view) {
        if (callChangeListener("")) {
            setText("");
        }
        Snackbar.make(view, getTitle() + " " + getContext().getString(R.string.cleared),
                Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public int getDialogLayoutResource() {
        // The dialog uses the preference_widget_clear layout instead of the default one.
        return R.layout.preference_widget_clear;
    }

    @Override
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        ImageView clearBtn = (ImageView) holder.findViewById(R.id.clear_button);
        // A row layout without a clear_button view simply gets no clear action.
        if (clearBtn == null) return;

        clearBtn.setOnClickListener( this::showClearedSnackbar );
    }

    /**
     * Installs the suffix summary only when suffixEnabled is true, which defaults to false. With
     * text "5" and suffix "s", the summary reads "5 s".
     */
    protected void applySummaryProvider(@NonNull TypedArray sAttrs) {
        boolean isSuffixEnabled = sAttrs.getBoolean(R.styleable.ThemedEditTextPreference_suffixEnabled, false);
        String suffix = sAttrs.getString(R.styleable.ThemedEditTextPreference_suffix);

            if (isSuffixEnabled) {
                setSummaryProvider(SuffixSummaryProvider.of(suffix));
            }

    }

    protected void initAttributes(Context context, AttributeSet attrs){
        Resources.Theme theme = context.getTheme();
        TypedArray sAttrs = theme.obtainStyledAttributes(attrs, R.styleable.ThemedEditTextPreference, 0, 0);
       // The hooks run in this order: ints, strings, the extra hook, then the summary. The finally
       // block returns the TypedArray even if a reader throws.
       try {
           readIntAttributes(sAttrs);
           readStringAttributes(sAttrs);
           readExtraAttributes(sAttrs, context, attrs);

           applySummaryProvider(sAttrs);

       }finally {
           sAttrs.recycle();
       }

    }

    /**
     * Empty hook for subclasses. It also gets the context and the raw attributes so a subclass can
     * read its own styleable.
     */
    protected void readExtraAttributes(TypedArray sAttrs, Context context, AttributeSet attrs) {}

    protected void readStringAttributes(@NonNull TypedArray sAttrs) {
        hint = sAttrs.getString(R.styleable.ThemedEditTextPreference_hint);
        helperText = sAttrs.getString(R.styleable.ThemedEditTextPreference_helperText);
        errorText = sAttrs.getString(R.styleable.ThemedEditTextPreference_errorText);
        valueText = sAttrs.getString(R.styleable.ThemedEditTextPreference_valueText);
    }

    protected void readIntAttributes(@NonNull TypedArray sAttrs) {
        minValue = sAttrs.getInteger(R.styleable.ThemedEditTextPreference_minValue, -333);
        maxValue = sAttrs.getInteger(R.styleable.ThemedEditTextPreference_maxValue, -333);
        step = sAttrs.getInteger(R.styleable.ThemedEditTextPreference_step, -333);
        // defaultText is read here, not in readStringAttributes, so a subclass that overrides
        // readStringAttributes still keeps it.
        defaultText = sAttrs.getString(R.styleable.ThemedEditTextPreference_defaultText);
    }

    public void setErrorText(String errorText) {
        this.errorText = errorText;
    }

    public void setHelperText(String helperText) {
        this.helperText = helperText;
    }

    /**
     * The setters change only the field. Nothing checks that min stays at or below max.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public String getDefaultText() {
        return defaultText;
    }

    public String getValueText() {
        return valueText;
    }

    public String getErrorText() {
        return errorText;
    }

    public String getHelperText() {
        return helperText;
    }

    public String getHint() {
        return hint;
    }

    public int getStep() {
        return step;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getMinValue() {
        return minValue;
    }

    /**
     * Summary provider that shows the preference text followed by an optional suffix.
     */
    public static final class SuffixSummaryProvider implements Preference.SummaryProvider {

        /**
         * Holds the suffix with a leading space, or an empty string when none is given.
         */
        private final String suffix;

        private SuffixSummaryProvider(String suffix) {
            if (suffix == null) {
                this.suffix = "";
            } else {
                this.suffix = " " + suffix;
            }
        }

        public static SuffixSummaryProvider of(String suffix) {
            return new SuffixSummaryProvider(suffix);
        }

        @Override
        public CharSequence provideSummary(Preference preference) {
            // The provider must be attached to a ThemedEditTextPreference or a subclass, because
            // any other preference fails this cast.
            return summaryOf((ThemedEditTextPreference) preference);
        }

        public CharSequence summaryOf(ThemedEditTextPreference editTextPreference) {
            return editTextPreference.getText() + suffix;
        }

    }


}
