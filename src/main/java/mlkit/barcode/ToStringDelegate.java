/*
 * toString returns the text of describe(); a null describe() makes toString throw
 * NullPointerException.
 */
package mlkit.barcode;

public abstract class ToStringDelegate {
    protected ToStringDelegate() {
    }

    protected abstract Object describe();

    public final String toString() {
        return describe().toString();
    }
}
