/*
 * Computes a grown collection capacity for a required size, saturating at Integer.MAX_VALUE on
 * overflow.
 */
package mlkit.barcode;

public abstract class CollectionCapacity {
    static int newCapacity(int currentCapacity, int requiredCapacity) {
        if (requiredCapacity >= 0) {
            int newCapacity = currentCapacity + (currentCapacity >> 1) + 1;
            if (newCapacity < requiredCapacity) {
                // Falls back to rounding up to a power of two: current 4 and required 20 give 7,
                // which is too small, so 16*2 = 32.
                int highest = Integer.highestOneBit(requiredCapacity - 1);
                newCapacity = highest + highest;
            }
            return newCapacity < 0 ? Integer.MAX_VALUE : newCapacity;
        }
        throw new AssertionError("cannot store more than MAX_VALUE elements");
    }
}
