/*
 * Scrambles an int by multiplying, rotating left by 15 and multiplying again, keeping the low 32
 * bits.
 */
package mlkit.barcode;

abstract class Hashing {
    static int mix(int value) {
        return (int)(461845907L * Integer.rotateLeft((int)(-862048943L * value), 15));
    }
}
