/*
 * Immutable value holding six integer settings: a record period, an alarm record period, and high
 * and low thresholds for temperature and for humidity. Equality, hashing and the text form use
 * every field, so two instances with the same six numbers are interchangeable, including as map
 * keys. The copy and copy$default methods build a new instance with some fields replaced, leaving
 * the original unchanged.
 */
package app.device.answer;

/**
 * Answer data class.
 */
public final class ArchiveParameters {
    private final int recordPeriod;

    private final int alarmRecordPeriod;

    private final int temperatureHighThreshold;

    private final int temperatureLowThreshold;

    private final int humidityHighThreshold;

    private final int humidityLowThreshold;

    /**
     * Stores the values exactly as given, with no range checks. The reply parser in this package
     * accepts a minus sign only for the two temperature thresholds.
     */
    public ArchiveParameters(
            int recordPeriod,
            int alarmRecordPeriod,
            int temperatureHighThreshold,
            int temperatureLowThreshold,
            int humidityHighThreshold,
            int humidityLowThreshold
    ) {
        this.recordPeriod = recordPeriod;
        this.alarmRecordPeriod = alarmRecordPeriod;
        this.temperatureHighThreshold = temperatureHighThreshold;
        this.temperatureLowThreshold = temperatureLowThreshold;
        this.humidityHighThreshold = humidityHighThreshold;
        this.humidityLowThreshold = humidityLowThreshold;
    }

    public final int getAlarmRecordPeriod() {
        return alarmRecordPeriod;
    }

    public final int getHumidityHighThreshold() {
        return humidityHighThreshold;
    }

    public final int getHumidityLowThreshold() {
        return humidityLowThreshold;
    }

    public final int getRecordPeriod() {
        return recordPeriod;
    }

    public final int getTemperatureHighThreshold() {
        return temperatureHighThreshold;
    }

    public final int getTemperatureLowThreshold() {
        return temperatureLowThreshold;
    }

    @Override
    public boolean equals(Object object) {
        // The class is final, so the instanceof test also guarantees the same concrete type and
        // keeps equals symmetric. The fields are then compared in declaration order, stopping at
        // the first difference.
        if (this == object) return true;
        if (!(object instanceof ArchiveParameters)) return false;

        ArchiveParameters that = (ArchiveParameters) object;

        if (getRecordPeriod() != that.getRecordPeriod()) return false;
        if (getAlarmRecordPeriod() != that.getAlarmRecordPeriod()) return false;
        if (getTemperatureHighThreshold() != that.getTemperatureHighThreshold()) return false;
        if (getTemperatureLowThreshold() != that.getTemperatureLowThreshold()) return false;
        if (getHumidityHighThreshold() != that.getHumidityHighThreshold()) return false;
        if (getHumidityLowThreshold() != that.getHumidityLowThreshold()) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order with a multiplier of 31, so equal instances get
        // equal hashes, and overflow simply wraps. For example, fields 1,0,0,0,0,0 give 31^5 =
        // 28629151, because the first value is multiplied five times.
        int result = Integer.hashCode(getRecordPeriod());
        result = 31 * result + Integer.hashCode(getAlarmRecordPeriod());
        result = 31 * result + Integer.hashCode(getTemperatureHighThreshold());
        result = 31 * result + Integer.hashCode(getTemperatureLowThreshold());
        result = 31 * result + Integer.hashCode(getHumidityHighThreshold());
        result = 31 * result + Integer.hashCode(getHumidityLowThreshold());
        return result;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order as name=value pairs.
        return "ArchiveParameters(" +
                "recordPeriod=" + recordPeriod +
                ", alarmRecordPeriod=" + alarmRecordPeriod +
                ", temperatureHighThreshold=" + temperatureHighThreshold +
                ", temperatureLowThreshold=" + temperatureLowThreshold +
                ", humidityHighThreshold=" + humidityHighThreshold +
                ", humidityLowThreshold=" + humidityLowThreshold +
                ")";
    }

    public final ArchiveParameters copy(int recordPeriod, int alarmRecordPeriod, int temperatureHighThreshold, int temperatureLowThreshold, int humidityHighThreshold, int humidityLowThreshold) {
        return new ArchiveParameters(recordPeriod, alarmRecordPeriod, temperatureHighThreshold, temperatureLowThreshold, humidityHighThreshold, humidityLowThreshold);
    }

    /**
     * Each set bit in mask keeps the matching field of the source instance instead of the passed
     * argument: 1 is the record period, 2 the alarm period, 4 and 8 the temperature high and low
     * thresholds, and 16 and 32 the humidity high and low thresholds. For example, mask 62 keeps
     * every field except the record period, so only the passed record period is applied. The
     * trailing Object argument is not read.
     */
    public static ArchiveParameters copy$default(ArchiveParameters archiveParameters, int recordPeriod, int alarmRecordPeriod, int temperatureHighThreshold, int temperatureLowThreshold, int humidityHighThreshold, int humidityLowThreshold, int mask, Object obj) {
        if ((mask & 1) != 0) {
            recordPeriod = archiveParameters.recordPeriod;
        }
        if ((mask & 2) != 0) {
            alarmRecordPeriod = archiveParameters.alarmRecordPeriod;
        }
        if ((mask & 4) != 0) {
            temperatureHighThreshold = archiveParameters.temperatureHighThreshold;
        }
        if ((mask & 8) != 0) {
            temperatureLowThreshold = archiveParameters.temperatureLowThreshold;
        }
        if ((mask & 16) != 0) {
            humidityHighThreshold = archiveParameters.humidityHighThreshold;
        }
        if ((mask & 32) != 0) {
            humidityLowThreshold = archiveParameters.humidityLowThreshold;
        }
        return archiveParameters.copy(recordPeriod, alarmRecordPeriod, temperatureHighThreshold, temperatureLowThreshold, humidityHighThreshold, humidityLowThreshold);
    }
}
