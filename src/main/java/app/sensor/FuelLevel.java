/*
 * Immutable sensor reading set once by its constructor; it has no getters, and toString shows
 * number, name, port type, level and temperature, e.g. "FuelLevel(1 Tank, port=485, level=300,
 * t=20.5)".
 */
package app.sensor;

/**
 * A fuel level sensor's reading: name, number, port type (485 for RS-485), data type, range and
 * limit, level and temperature.
 */
public class FuelLevel {
    private final String name;
    private final int number;
    private final int portType;
    private final int dataType;
    private final int range;
    private final int limit;
    private final int level;
    private final float temperature;

    /**
     * Argument order matters: six ints sit side by side, so swapped values still compile.
     */
    public FuelLevel(String name, int number, int portType, int dataType, int range, int limit, int level, float temperature) {
        this.name = name;
        this.number = number;
        this.portType = portType;
        this.dataType = dataType;
        this.range = range;
        this.limit = limit;
        this.level = level;
        this.temperature = temperature;
    }

    @Override
    public String toString() {
        return "FuelLevel(" + number + " " + name + ", port=" + portType + ", level=" + level + ", t=" + temperature + ")";
    }
}
