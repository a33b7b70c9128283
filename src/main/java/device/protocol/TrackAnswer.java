/*
 * Holds a TRACK reply: minimum speed, distance, acceleration, and parallel arrays of angles and
 * biases. Equality, hashing and text form all use the arrays' contents rather than their identity,
 * so two answers built from equal values compare equal.
 */
package device.protocol;

import java.util.Arrays;
import java.util.Objects;

public class TrackAnswer {
    private final int minSpeed;

    private final int distance;

    private final int acceleration;

    private final int[] angles;

    private final int[] biases;

    public TrackAnswer(int minSpeed, int distance, int acceleration, int[] angles, int[] biases) {
        this.minSpeed = minSpeed;
        this.distance = distance;
        this.acceleration = acceleration;
        // The arrays are stored as passed in, so later changes by the caller show through this
        // object.
        this.angles = angles;
        this.biases = biases;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means an instance of a subclass never equals a plain TrackAnswer.
        if (o == null || getClass() != o.getClass()) return false;
        TrackAnswer that = (TrackAnswer) o;
        return minSpeed == that.minSpeed
                && distance == that.distance
                && acceleration == that.acceleration
                && Arrays.equals(angles, that.angles)
                && Arrays.equals(biases, that.biases);
    }

    @Override
    public int hashCode() {
        int result = Objects.hash(minSpeed, distance, acceleration);
        // Arrays.hashCode follows the content comparison that equals uses, keeping the two
        // consistent.
        result = 31 * result + Arrays.hashCode(angles);
        result = 31 * result + Arrays.hashCode(biases);
        return result;
    }

    @Override
    public String toString() {
        return "TrackAnswer{" +
                "minSpeed=" + minSpeed +
                ", distance=" + distance +
                ", acceleration=" + acceleration +
                ", angles=" + Arrays.toString(angles) +
                ", biases=" + Arrays.toString(biases) +
                '}';
    }
}
