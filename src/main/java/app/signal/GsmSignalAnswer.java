/*
 * Immutable value holding one parsed GSMSIGNAL result: a signal percentage and two pairs of global
 * and local state codes, with value equality over all five fields.
 */
package app.signal;

public final class GsmSignalAnswer {
    private final int signalPercent;
    private final int gsmStateGlobal;
    private final int gsmStateLocal;
    private final int gsmSecondStateGlobal;
    private final int gsmSecondStateLocal;

    public GsmSignalAnswer(int signalPercent, int gsmStateGlobal, int gsmStateLocal, int gsmSecondStateGlobal, int gsmSecondStateLocal) {
        this.signalPercent = signalPercent;
        this.gsmStateGlobal = gsmStateGlobal;
        this.gsmStateLocal = gsmStateLocal;
        this.gsmSecondStateGlobal = gsmSecondStateGlobal;
        this.gsmSecondStateLocal = gsmSecondStateLocal;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GsmSignalAnswer)) return false;

        GsmSignalAnswer that = (GsmSignalAnswer) o;

        if (signalPercent != that.signalPercent) return false;
        if (gsmStateGlobal != that.gsmStateGlobal) return false;
        if (gsmStateLocal != that.gsmStateLocal) return false;
        if (gsmSecondStateGlobal != that.gsmSecondStateGlobal)
            return false;
        return gsmSecondStateLocal == that.gsmSecondStateLocal;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier fold in field order; for example, (1,0,0,0,0) hashes to 31^4 =
        // 923521.
        int result = Integer.hashCode(signalPercent);
        result = 31 * result + Integer.hashCode(gsmStateGlobal);
        result = 31 * result + Integer.hashCode(gsmStateLocal);
        result = 31 * result + Integer.hashCode(gsmSecondStateGlobal);
        result = 31 * result + Integer.hashCode(gsmSecondStateLocal);
        return result;
    }

    @Override
    public String toString() {
        return "GSMSignalAnswer(" +
                "signalPercent=" + signalPercent +
                ", gsmStateGlobal=" + gsmStateGlobal +
                ", gsmStateLocal=" + gsmStateLocal +
                ", gsmSecondStateGlobal=" + gsmSecondStateGlobal +
                ", gsmSecondStateLocal=" + gsmSecondStateLocal +
                ")";
    }
}
