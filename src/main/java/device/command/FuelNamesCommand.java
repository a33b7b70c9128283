/*
 * Sends FUEL, with or without arguments, and reads a list of names from the reply. parseNames cuts
 * the reply at every "]:" and takes, from each later piece, the text between the first whitespace
 * and the next comma.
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
 * FUEL command
 */
public class FuelNamesCommand extends TimedCommand {
    public static final Companion companion = new Companion(null);
    private final Pattern namePattern = Pattern.compile("\\s(.*?),");

    public FuelNamesCommand() {
        super("FUEL");
    }

    public FuelNamesCommand(String str) {
        // The null check runs inside the super call because no statement may come before it.
        super("FUEL " + checkArgs(str));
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
    public TimedCommand withCommand(String str) {
        Intrinsics.checkNotNullParameter(str, "args");
        return new FuelNamesCommand(str);
    }

    protected List parseNames(String preparedAnswerData) {
        Intrinsics.checkNotNullParameter(preparedAnswerData, "preparedAnswerData");
        // The appended "," lets the last name end at a comma too, so for "FUEL 1]: abc, 2]: def"
        // the pieces " abc, 2" and " def," give "abc" and "def". Trailing empty pieces are dropped
        // because Kotlin's split keeps them.
        String[] parts = (String[]) CollectionsKt.dropLastWhile(new Regex("]:").split(preparedAnswerData + ",", 0), c -> c.length() ==  0).toArray(new String[0]);
        List names = new ArrayList();
        for (int i = 1; i < parts.length; i++) {
            Matcher matcher = namePattern.matcher(parts[i]);
            if (matcher.find()) {
                String ble = matcher.group(1);
                Intrinsics.checkNotNull(ble);
                names.add(ble);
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
