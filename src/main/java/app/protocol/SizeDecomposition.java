/*
 * Splits a number into distinct power-of-two units from 4 to 8192, chosen greedily from the
 * largest. The chosen units are kept internally, and equality and hashing depend only on the
 * original number.
 */
package app.protocol;

import java.util.ArrayList;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class SizeDecomposition {

    private final int value;

    private final ArrayList<Integer> unitSizes;
    private final ArrayList<Integer> selectedUnits;

    public SizeDecomposition(int n) {
        this.value = n;

        unitSizes = new ArrayList<>();
        // The unit list must be filled and selectedUnits created before decompose runs, because
        // decompose reads the first and appends to the second.
        initUnitSizes();
        selectedUnits = new ArrayList<>();
        decompose();
    }

    // Greedily picks units from the largest down while they still fit into the remaining value.
    private final void decompose() {
        // Each unit is used at most once. With 100, 64 leaves 36, 32 leaves 4, and 4 leaves 0,
        // giving [64, 32, 4]. A remainder below 4 is dropped, as is anything above the units'
        // 16380 sum, and zero or negative values select nothing.
        int length = unitSizes.size();
        int divider = this.value;
        for (int i = length - 1; i >= 0; i--) {
            int unit = unitSizes.get(i);
            int i2 = divider - unit;
            if (i2 >= 0) {
                selectedUnits.add(Integer.valueOf(unit));
                divider = i2;
            }
        }
    }

    private final void initUnitSizes() {
        unitSizes.add(Integer.valueOf(4));
        unitSizes.add(Integer.valueOf(8));
        unitSizes.add(Integer.valueOf(16));
        unitSizes.add(Integer.valueOf(32));
        unitSizes.add(Integer.valueOf(64));
        unitSizes.add(Integer.valueOf(128));
        unitSizes.add(Integer.valueOf(256));
        unitSizes.add(Integer.valueOf(512));
        unitSizes.add(Integer.valueOf(1024));
        unitSizes.add(Integer.valueOf(2048));
        unitSizes.add(Integer.valueOf(4096));
        unitSizes.add(Integer.valueOf(8192));
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj != null && Intrinsics.areEqual(SizeDecomposition.class, obj.getClass()) && this.value == ((SizeDecomposition) obj).value;
    }

    public int hashCode() {
        return Objects.hash(new Object[]{Integer.valueOf(this.value)});
    }
}
