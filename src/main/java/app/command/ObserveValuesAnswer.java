/*
 * Holds one answer to a value-observation request: remaining time in seconds, an internal address,
 * a raw map of data, and the wall-clock time the object was built. Instances are immutable apart
 * from the map, which is kept by reference and exposed as is through getDataMap.
 */
package app.command;

import java.util.HashMap;

public class ObserveValuesAnswer {

    private final int timeLeft;
    private final int internalAddress;
    private final HashMap dataMap;
    /**
     * Despite the name, this is a timestamp, not a duration: System.currentTimeMillis() at
     * construction, in milliseconds since the epoch.
     */
    private final long elapsedTime = System.currentTimeMillis();

    public ObserveValuesAnswer(int timeLeftSec, int internalAddress, HashMap dataMap) {
        this.timeLeft = timeLeftSec;
        this.internalAddress = internalAddress;
        this.dataMap = dataMap;
    }

    public HashMap getDataMap() {
        return dataMap;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public int getInternalAddress() {
        return internalAddress;
    }

    public int getTimeLeft() {
        return timeLeft;
    }

    @Override
    public String toString() {
        return "ObserveValuesAnswer{" +
                "timeLeft=" + timeLeft +
                ", internalAddress=" + internalAddress +
                ", dataMap=" + dataMap +
                ", elapsedTime=" + elapsedTime +
                '}';
    }
}
