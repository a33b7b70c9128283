/*
 * Abstract and memberless; the marker constructor only delegates to the private one.
 */
package ui.text;

import internal.DefaultConstructorMarker;

public abstract class TextRangeUtils {
    public TextRangeUtils(DefaultConstructorMarker marker) {
        this();
    }

    private TextRangeUtils(){}
}
