/*
 * Sends LLS485 and returns the comma-separated items of the reply as a list of strings.
 */
package device.command;

import app.command2.TimedCommand;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

/**
 * LLS485 command
 */
public class Lls485Command extends TimedCommand {
    public static final Companion companion = new Companion(null);

    public Lls485Command() {
        super("LLS485");
    }

    @Override
    public Object transform(Object answerData) {
        return parseAnswer((String) answerData);
    }

    @Override
    public TimedCommand withCommand(String str) {
        Intrinsics.checkNotNullParameter(str, "args");
        return new Lls485Command();
    }

    protected List parseAnswer(String preparedAnswerData) {
        Intrinsics.checkNotNullParameter(preparedAnswerData, "preparedAnswerData");
        // Drops the first seven characters, the length of "LLS485 ", so a shorter reply throws
        // StringIndexOutOfBoundsException.
        String string = preparedAnswerData.substring(7);
        Intrinsics.checkNotNullExpressionValue(string, "substring(...)");
        // For "LLS485 12,34," this gives "12" and "34": trailing empty items are dropped, but
        // empty items in the middle, as in "12,,34", stay.
        String[] parts = (String[]) CollectionsKt.dropLastWhile(new Regex(",").split(string, 0), c -> c.length() ==  0).toArray(new String[0]);
        final List sensorIds = new ArrayList(3);
        // A reply of just "LLS485 " leaves no items, and an empty list is returned.
        if (parts.length != 0) {
            CollectionsKt.addAll(sensorIds, parts);
        }
        return sensorIds;
    }

    public static final class Companion {
        Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        private Companion() {
        }
    }
}
