/*
 * Holds three roaming-related flags read from a ROAM reply, with value equality and hashing over
 * all three.
 */
package ussd.answers;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RoamingAnswer
{
    private final boolean roamingAllowed;
    private final boolean smartOperatorSelection;
    private final boolean minSwitchTimeActive;
    
    public RoamingAnswer(final boolean roamingAllowed, final boolean smartOperatorSelection, final boolean minSwitchTimeActive) {
        super();
        this.roamingAllowed = roamingAllowed;
        this.smartOperatorSelection = smartOperatorSelection;
        this.minSwitchTimeActive = minSwitchTimeActive;
    }
    
    /**
     * Bit 0x4 of the mask forces the third flag to false.
     */
    public RoamingAnswer(final boolean b, final boolean b2, boolean b3, final int n, final DefaultConstructorMarker defaultConstructorMarker) {
        this(b, b2, ((n & 0x4) != 0x0) ? false : b3);
    }
    
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RoamingAnswer)) {
            return false;
        }
        final RoamingAnswer roamingAnswer = (RoamingAnswer)obj;
        return this.roamingAllowed == roamingAnswer.roamingAllowed && this.smartOperatorSelection == roamingAnswer.smartOperatorSelection && this.minSwitchTimeActive == roamingAnswer.minSwitchTimeActive;
    }
    
    @Override
    public int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false. For (true, false, false) the
        // result is (1231 * 31 + 1237) * 31 + 1237 = 1222575.
        return (Boolean.hashCode(this.roamingAllowed) * 31 + Boolean.hashCode(this.smartOperatorSelection)) * 31 + Boolean.hashCode(this.minSwitchTimeActive);
    }
    
    @Override
    public String toString() {
        return "RoamingAnswer(roamingAllowed=" + this.roamingAllowed + ", smartOperatorSelection=" + this.smartOperatorSelection + ", minSwitchTimeActive=" + this.minSwitchTimeActive + ")";
    }
}
