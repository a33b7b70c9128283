/*
 * Holds the phone cells parsed from a PHONES reply, with value equality and hashing delegated to
 * the list.
 */
package ussd.answers;

import java.util.List;

import cells.PhoneCell;

import kotlin.jvm.internal.Intrinsics;

public final class PhonesAnswer
{
    private final List<PhoneCell> phonesCells;
    
    public PhonesAnswer(final List<PhoneCell> phonesCells) {
        super();
        Intrinsics.checkNotNullParameter(phonesCells, "phonesCells");
        this.phonesCells = phonesCells;
    }
    
    @Override
    public boolean equals(final Object obj) {
        // Two answers are equal when their lists are equal element by element, in order.
        return this == obj || (obj instanceof PhonesAnswer && Intrinsics.areEqual(this.phonesCells, ((PhonesAnswer)obj).phonesCells));
    }
    
    @Override
    public int hashCode() {
        return this.phonesCells.hashCode();
    }
    
    @Override
    public String toString() {
        return "PhonesAnswer(phonesCells=" + this.phonesCells + ")";
    }
}
