/*
 * Holds the SIM number and network type from the NET reply as two integers.
 */
package ussd.answers;

/**
 * The NET answer: the SIM number and its network type.
 */
public final class NetTypeAnswer {
    private final int simNum;
    private final int netType;

    public NetTypeAnswer(int simNum, int netType) {
        this.simNum = simNum;
        this.netType = netType;
    }

    @Override
    public String toString() {
        return "NetTypeAnswer(simNum=" + simNum + ", netType=" + netType + ")";
    }
}
