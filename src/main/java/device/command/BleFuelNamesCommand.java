/*
 * Sends BLEFUEL, with or without arguments, and reads a list of names from the reply. parseNames
 * cuts the reply at every "):" and takes, from each later piece, the text between the first
 * whitespace and the next comma.
 */
package device.command;

import app.command2.TimedCommand;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

/**
 * BLEFUEL command
 */
public class BleFuelNamesCommand extends TimedCommand {
    public static final Companion companion = new Companion(null);
    private final Pattern namePattern = Pattern.compile("\\s(.*?),");

    public BleFuelNamesCommand() {
        super("BLEFUEL");
    }

    public BleFuelNamesCommand(String str) {
        // The null check runs inside the super call because no statement may come before it.
        super("BLEFUEL " + checkArgs(str));
    }

    private static String checkArgs(String str) {
        Intrinsics.checkNotNullParameter(str, "args");
        return str;
    }

    @Override
    public Object transform(Object answerData) {
        return parseNames((String) answerData);
    }

    @Override
    public BleFuelNamesCommand withCommand(String str) {
        Intrinsics.checkNotNullParameter(str, "args");
        return new BleFuelNamesCommand(str);
    }

    protected List parseNames(String preparedAnswerData) {
        Intrinsics.checkNotNullParameter(preparedAnswerData, "preparedAnswerData");
        // Kotlin's split keeps trailing empty strings, so dropLastWhile removes them; for "BLEFUEL
        // 1): abc, x 2): def, y" the pieces are "BLEFUEL 1", " abc, x 2" and " def, y", giving
        // "abc" and "def".
        String[] parts = (String[]) CollectionsKt.dropLastWhile(new Regex("\\):").split(preparedAnswerData, 0), c -> c.length() ==  0).toArray(new String[0]);
        List names = new ArrayList();
        for (int i = 1; i < parts.length; i++) {
            Matcher matcher = namePattern.matcher(parts[i]);
            // A piece with no whitespace-then-comma adds nothing, so list positions need not match
            // piece positions.
            if (matcher.find()) {
                String group = matcher.group(1);
                Intrinsics.checkNotNull(group);
                names.add(group);
            }
        }
        return names;
    }

    public static final class Companion {
        Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        private Companion() {
        }
    }
}
