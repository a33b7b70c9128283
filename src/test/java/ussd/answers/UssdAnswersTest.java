/*
 * Checks how USSD answer commands turn one answer text into a value object. answer() subscribes to
 * a command's observable and feeds the text to processAnswer as UTF-8 bytes. It then idles the
 * main looper and returns the first value emitted. RxJava's io scheduler is replaced by trampoline
 * before each test and reset after, so work scheduled on io runs at once on the test thread.
 */
package ussd.answers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.command2.Command;
import cells.PhoneCell;

import io.reactivex.rxjava3.observers.TestObserver;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UssdAnswersTest {

    @Before
    public void parseOnTheTestThread() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void resetSchedulers() {
        RxJavaPlugins.reset();
    }

    private static Object answer(Command command, String text) {
        // The observer is attached before the answer is fed in, so a value emitted during
        // processAnswer is not missed.
        TestObserver<Object> result = command.getObservable().test();
        command.processAnswer(ByteBuffer.wrap(text.getBytes(StandardCharsets.UTF_8)));
        // Idling the main looper delivers any result posted there before the observer is read.
        shadowOf(Looper.getMainLooper()).idle();
        result.assertNoErrors();
        return result.values().get(0);
    }

    @Test
    public void roamingFlagsComeFromTheParams() {
        assertEquals(new RoamingAnswer(true, false, true), answer(new RoamCommand("", true), "ROAM 1,0,1"));
        // Two params leave the third flag off.
        assertEquals(new RoamingAnswer(false, true, false), answer(new RoamCommand("", false), "ROAM 0,1"));
    }

    @Test
    public void operatorListKeepsSimNumberAndEntries() {
        OpsListAnswer expected = new OpsListAnswer(1,
                Arrays.asList(new OpsEntry(1, 25001), new OpsEntry(2, 25099)), null);

        assertEquals(expected, answer(new OpsWhitelistCommand(1, ""), "OPSWHITELIST1 (1): 25001 (2): 25099"));
    }

    @Test
    public void phonesSkipEmptyCells() {
        PhonesAnswer expected = new PhonesAnswer(Arrays.asList(new PhoneCell("+79001234567", 1), new PhoneCell("+79007654321", 3)));

        // Cell (2) is empty in the text and yields no PhoneCell, while cells 1 and 3 keep their
        // own indexes.
        assertEquals(expected, answer(new PhonesCommand(), "PHONES (1)=+79001234567 (2)= (3)=+79007654321"));
    }
}
