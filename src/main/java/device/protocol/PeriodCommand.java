/*
 * Sends PERIOD, optionally with parameter text, and parses a reply of the form "word a,b" into a
 * Kotlin Pair of two integers. The reply is split twice, first on spaces and then on commas. Each
 * time, trailing empty tokens are dropped before the needed index is read.
 */
package device.protocol;

import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

import app.command2.TimedCommand;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.text.Regex;

/**
 * PERIOD task
 */
public class PeriodCommand extends TimedCommand {
    /**
     * task PERIOD with param
     */
    public PeriodCommand(String params) {
        super("PERIOD " + params);
    }

    /**
     * task PERIOD without param (ask command for current params)
     */
    public PeriodCommand() {
        super("PERIOD");
    }

    @Override
    public Object transform(Object answer) {
        return parsePeriod((String) answer);
    }

    @Override
    public TimedCommand withCommand(String s) {
        return new PeriodCommand(s);
    }

    protected Pair parsePeriod(String preparedAnswerData) {
        List receivedParams = new Regex(" ").split(preparedAnswerData, 0);
        // drop trailing empty tokens
        Collection trimmedParams = CollectionsKt.emptyList();
        // Walks backward from the end of the list. After previous() returns the last non-empty
        // token, nextIndex() points at that token, so nextIndex()+1 is the count to keep. If every
        // token is empty, the list stays empty.
        ListIterator iterator = receivedParams.listIterator(receivedParams.size());
        while (iterator.hasPrevious()) {
            if (((String) iterator.previous()).length() != 0) {
                trimmedParams = CollectionsKt.take(receivedParams, iterator.nextIndex() + 1);
                break;
            }
        }
        String[] answerParams = (String[]) trimmedParams.toArray(new String[0]);
        // Example: "PERIOD 60,5" gives ["PERIOD","60,5"], then ["60","5"], and returns Pair(60,
        // 5). A reply without a second token throws ArrayIndexOutOfBoundsException.
        receivedParams = new Regex(",").split(answerParams[1], 0);
        trimmedParams = CollectionsKt.emptyList();
        iterator = receivedParams.listIterator(receivedParams.size());
        while (iterator.hasPrevious()) {
            if (((String) iterator.previous()).length() != 0) {
                trimmedParams = CollectionsKt.take(receivedParams, iterator.nextIndex() + 1);
                break;
            }
        }
        answerParams = (String[]) trimmedParams.toArray(new String[0]);
        return new Pair(Integer.parseInt(answerParams[0]), Integer.parseInt(answerParams[1]));
    }
}
