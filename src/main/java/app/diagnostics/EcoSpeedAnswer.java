/*
 * Holds the three integers that SpeedTest.parseParams reads from an "EDSPEED" reply, fixed at
 * construction. Two instances are equal only when all three fields match, and hashCode mixes the
 * same three fields, so equal instances always hash alike and can serve as map keys. toString
 * prints each field by name.
 */
package app.diagnostics;

public final class EcoSpeedAnswer {
    private final int firstSpeedThr;
    private final int secondSpeedThr;
    private final int timeout;

    public EcoSpeedAnswer(int firstSpeedThr, int secondSpeedThr, int timeout) {
        this.firstSpeedThr = firstSpeedThr;
        this.secondSpeedThr = secondSpeedThr;
        this.timeout = timeout;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EcoSpeedAnswer)) {
            return false;
        }
        EcoSpeedAnswer ecoSpeedAnswer = (EcoSpeedAnswer) obj;
        if (this.firstSpeedThr != ecoSpeedAnswer.firstSpeedThr) {
            return false;
        }
        if (this.secondSpeedThr != ecoSpeedAnswer.secondSpeedThr) {
            return false;
        }
        // The fields are compared in declaration order, and the first mismatch returns false.
        return this.timeout == ecoSpeedAnswer.timeout;
    }

    public int hashCode() {
        // Integer.hashCode(x) is x itself, so (1, 2, 3) gives ((1*31)+2)*31+3 = 1026.
        return (((Integer.hashCode(this.firstSpeedThr) * 31) + Integer.hashCode(this.secondSpeedThr)) * 31) + Integer.hashCode(this.timeout);
    }

    public String toString() {
        int firstSpeedThr = this.firstSpeedThr;
        int secondSpeedThr = this.secondSpeedThr;
        int timeout = this.timeout;
        return "EcoSpeedAnswer(firstSpeedThr=" + firstSpeedThr + ", secondSpeedThr=" + secondSpeedThr + ", timeout=" + timeout + ")";
    }
}
