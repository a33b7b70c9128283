/*
 * Rejects map entries with a null key or value, naming the entry in the message.
 */
package mlkit.barcode;

abstract class EntryValidation {
    static void checkEntry(Object key, Object value) {
        if (key == null) {
            throw new NullPointerException("null key in entry: null=".concat(String.valueOf(value)));
        }
        if (value == null) {
            // Key "a" gives "null value in entry: a=null".
            throw new NullPointerException("null value in entry: " + key.toString() + "=null");
        }
    }
}
