/*
 * Abstract s_2 subtype that only fixes f() to return 9.
 */
package p6;

public abstract class z_2 extends s_2 {

    public z_2() {
    }

    @Override
    public int f() {
        return 9;
    }
}
