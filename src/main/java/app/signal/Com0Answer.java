/*
 * Holds the parsed COM0 state as fixed fields whose only reader is toString. Ints, booleans,
 * floats and a time string all arrive through one sixteen-argument constructor.
 */
package app.signal;

import java.util.Arrays;

/**
 * The parsed COM0 answer: the tracker's state fields.
 */
public final class Com0Answer {
    private final int activeTime;
    private final int temperature;
    private final int inputOverflow;
    private final int outputOverflow;
    /**
     * isIgnitionOn is an int, not a boolean, and keeps whatever value the parser passes in.
     */
    private final int isIgnitionOn;
    private final int rpm;
    /**
     * Keeps the caller's array rather than a copy, so later changes to it show in toString.
     */
    private final int[] customArray;
    private final boolean vCcState;
    private final boolean analogReady;
    private final boolean rtcTimeIsValid;
    private final boolean isCharging;
    private final boolean gps2IsValid;
    private final boolean glonassWorking;
    private final float uinVal;
    private final float iOutVal;
    private final String timeString;

    /**
     * Parameters follow field order; runs of same-typed arguments, such as the six booleans, still
     * compile when swapped.
     */
    public Com0Answer(int activeTime, int temperature, int inputOverflow, int outputOverflow,
                      int isIgnitionOn, int rpm, int[] customArray, boolean vCcState, boolean analogReady,
                      boolean rtcTimeIsValid, boolean isCharging, boolean gps2IsValid, boolean glonassWorking,
                      float uinVal, float iOutVal, String timeString) {
        this.activeTime = activeTime;
        this.temperature = temperature;
        this.inputOverflow = inputOverflow;
        this.outputOverflow = outputOverflow;
        this.isIgnitionOn = isIgnitionOn;
        this.rpm = rpm;
        this.customArray = customArray;
        this.vCcState = vCcState;
        this.analogReady = analogReady;
        this.rtcTimeIsValid = rtcTimeIsValid;
        this.isCharging = isCharging;
        this.gps2IsValid = gps2IsValid;
        this.glonassWorking = glonassWorking;
        this.uinVal = uinVal;
        this.iOutVal = iOutVal;
        this.timeString = timeString;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the custom values, or "null" for a null array; uinVal and iOutVal
        // print as uin and iOut.
        return "Com0Answer(activeTime=" + activeTime + ", temperature=" + temperature
                + ", inputOverflow=" + inputOverflow + ", outputOverflow=" + outputOverflow
                + ", isIgnitionOn=" + isIgnitionOn + ", rpm=" + rpm + ", custom=" + Arrays.toString(customArray)
                + ", vCcState=" + vCcState + ", analogReady=" + analogReady + ", rtcTimeIsValid=" + rtcTimeIsValid
                + ", isCharging=" + isCharging + ", gps2IsValid=" + gps2IsValid + ", glonassWorking=" + glonassWorking
                + ", uin=" + uinVal + ", iOut=" + iOutVal + ", time=" + timeString + ")";
    }
}
