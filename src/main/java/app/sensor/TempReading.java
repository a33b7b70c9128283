/*
 * Holds a sensor number and its value; sensor 3 at 21.5 prints as "TempReading(3=21.5)".
 */
package app.sensor;

/**
 * One temperature sensor reading: the sensor's number and its value.
 */
public final class TempReading {
    private final int number;
    private final float value;

    public TempReading(int number, float value) {
        this.number = number;
        this.value = value;
    }

    @Override
    public String toString() {
        return "TempReading(" + number + "=" + value + ")";
    }
}
