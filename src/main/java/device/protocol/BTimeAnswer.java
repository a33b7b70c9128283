/*
 * Holds the four timing figures from a BTIME reply and compares them by value, so two parsed
 * replies can be checked for equality or used as hash keys. equals and hashCode both cover all
 * four fields, which keeps them consistent with each other.
 */
package device.protocol;

/**
 * Класс ответа на команду BTIME
 */
final public class BTimeAnswer {
    private final int minActiveTime;

    private final int maxActiveTime;

    private final int sleepTime;

    private final int errorSleepTime;

    public BTimeAnswer(int minActiveTime, int maxActiveTime, int sleepTime, int errorSleepTime) {

        this.minActiveTime = minActiveTime;
        this.maxActiveTime = maxActiveTime;
        this.sleepTime = sleepTime;
        this.errorSleepTime = errorSleepTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The class is final, so this instanceof check accepts only BTimeAnswer instances.
        if (!(o instanceof BTimeAnswer)) {
            return false;
        }
        BTimeAnswer that = (BTimeAnswer) o;
        if (minActiveTime != that.minActiveTime) {
            return false;
        }
        if (maxActiveTime != that.maxActiveTime) {
            return false;
        }
        if (sleepTime != that.sleepTime) {
            return false;
        }
        return errorSleepTime == that.errorSleepTime;
    }

    @Override
    public int hashCode() {
        // Combines the fields in the same order that equals compares them. Integer.hashCode of an
        // int is the int itself, so the result is ((min*31+max)*31+sleep)*31+errorSleep, with int
        // overflow wrapping silently.
        return ((Integer.hashCode(minActiveTime) * 31 + Integer.hashCode(maxActiveTime)) * 31
                + Integer.hashCode(sleepTime)) * 31 + Integer.hashCode(errorSleepTime);
    }

    @Override
    public String toString() {
        return "BTimeAnswer(minActiveTime=" + minActiveTime + ", maxActiveTime=" + maxActiveTime
                + ", sleepTime=" + sleepTime + ", errorSleepTime=" + errorSleepTime + ")";
    }

}
