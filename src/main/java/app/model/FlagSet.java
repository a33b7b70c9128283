/*
 * Holds a boolean array by reference together with a count, which is stored as passed rather than
 * derived from the array.
 */
package app.model;

public class FlagSet {

    private final boolean[] flags;
    private final int count;


    public FlagSet(boolean[] flags, int count) {
        this.flags = flags;
        this.count = count;
    }

    public boolean[] getFlags() {
        return flags;
    }

    public int getCount() {
        return count;
    }

}
