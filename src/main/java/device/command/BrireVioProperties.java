/*
 * Holds the settings of a started BLEAUTOCATCH run; equality and hashing use all three ints.
 */
package device.command;

public final class BrireVioProperties {
    private final int deviceType;
    private final int rssiFilter;
    private final int time;

    public BrireVioProperties(int deviceType, int rssiFilter, int time) {
        this.deviceType = deviceType;
        this.rssiFilter = rssiFilter;
        this.time = time;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof BrireVioProperties)) return false;

        BrireVioProperties that = (BrireVioProperties) other;
        if (this.deviceType != that.deviceType) return false;
        if (this.rssiFilter != that.rssiFilter) return false;
        if (this.time != that.time) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Integer.hashCode returns the int itself, so (1, 0, 120) hashes to (1*31 + 0)*31 + 120 =
        // 1081; objects equal by equals get equal hashes.
        int hash = Integer.hashCode(this.deviceType);
        hash = 31 * hash + Integer.hashCode(this.rssiFilter);
        hash = 31 * hash + Integer.hashCode(this.time);
        return hash;
    }

    @Override
    public String toString() {
        return "BrireVioProperties(deviceType=" + this.deviceType + ", rssiFilter=" + this.rssiFilter + ", time=" + this.time + ")";
    }
}
