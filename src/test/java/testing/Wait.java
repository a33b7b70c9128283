/*
 * Polls a condition while the app works on its own threads, running the main looper's due tasks
 * between checks and giving up after 30 seconds of real time.
 */
package testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Waits for what the app does on its own threads, running the main looper meanwhile. */
public final class Wait {
    private Wait() {
    }

    /** Runs the main looper's due tasks until the condition holds; fails after 30 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(null, condition);
    }

    /** The same, moving the main looper's clock on by the step each turn (null: not at all). */
    public static void waitFor(Duration step, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        // The condition is checked first, so if it already holds the looper is never touched.
        while (!condition.getAsBoolean()) {
            if (step == null) {
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                // idleFor also moves the looper clock on by the step, so delayed posts fall due.
                shadowOf(Looper.getMainLooper()).idleFor(step);
            }
            // Wall-clock time, not looper time, bounds the wait; fail throws an AssertionError
            // that ends the test.
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // The short sleep gives the app's other threads time between checks.
            Thread.sleep(10);
        }
    }
}
