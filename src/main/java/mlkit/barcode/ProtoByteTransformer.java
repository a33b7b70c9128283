/*
 * Identity transform for byte[] payloads; other input fails the cast with ClassCastException.
 */
package mlkit.barcode;

import com.google.android.datatransport.Transformer;

public final class ProtoByteTransformer implements Transformer {
    @Override
    public final Object apply(Object input) {
        return (byte[])input;
    }
}
