/*
 * Null-safe equality: identical references, including two nulls, are equal, and a null first
 * argument otherwise gives false.
 */
package mlkit.barcode;

public abstract class ObjectEquality extends Utilities {
    public static boolean equal(Object a, Object b) {
        if (a == b) {
            return true;
        }
        return a != null && a.equals(b);
    }
}
