/*
 * Holds a parsed operator list: a SIM number, the ordered entries and an optional writable entry.
 * Equality and hashing are value-based over all three fields.
 */
package ussd.answers;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class OpsListAnswer
{
    private final int simNum;
    private final List<OpsEntry> providerData;
    private final OpsEntry writableVal;
    
    public OpsListAnswer(final int simNum, final List<OpsEntry> providerData, final OpsEntry writableVal) {
        super();
        Intrinsics.checkNotNullParameter(providerData, "providerData");
        this.simNum = simNum;
        this.providerData = providerData;
        this.writableVal = writableVal;
    }
    
    /**
     * Bit 0x4 of the mask forces writableVal to null whatever is passed.
     */
    public OpsListAnswer(final int n, final List list, OpsEntry writableVal, final int n2, final DefaultConstructorMarker defaultConstructorMarker) {
        this(n, list, ((n2 & 0x4) != 0x0) ? null : writableVal);
    }
    
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OpsListAnswer)) {
            return false;
        }
        final OpsListAnswer opsListAnswer = (OpsListAnswer)obj;
        // Intrinsics.areEqual handles a null writableVal on either side, so two answers without
        // one compare equal when the other fields match.
        return this.simNum == opsListAnswer.simNum && Intrinsics.areEqual(this.providerData, opsListAnswer.providerData) && Intrinsics.areEqual(this.writableVal, opsListAnswer.writableVal);
    }
    
    @Override
    public int hashCode() {
        int hashCode2;
        final int hashCode = Integer.hashCode(this.simNum);
        final int hashCode3 = this.providerData.hashCode();
        final OpsEntry b = this.writableVal;
        if (b == null) {
            hashCode2 = 0;
        }
        else {
            hashCode2 = b.hashCode();
        }
        // A null writableVal adds 0. For simNum 1, a list hash h and no writable entry, the result
        // is (1 * 31 + h) * 31.
        return (hashCode * 31 + hashCode3) * 31 + hashCode2;
    }
    
    @Override
    public String toString() {
        return "OpsListAnswer(simNum=" + this.simNum + ", providerData=" + this.providerData + ", writableVal=" + this.writableVal + ")";
    }
}
