/*
 * Sends an OPSBLACKLIST request for a given mode and parses the text reply into an OpsListAnswer.
 * transform passes the reply to parseOpsBlacklist, which reads the digit after the marker and
 * collects every "(n): m" pair in order. withCommand rebuilds the command with the same mode and
 * new args.
 */
package ussd.answers;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.command2.TimedCommand;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

public final class OpsBlacklistCommand extends TimedCommand {
    private final int mode;
    /**
     * Matches one list pair, for example "(3): 25001" gives group 1 = "3" and group 2 = "25001".
     */
    private final Pattern answerPattern = Pattern.compile("\\((\\d+)\\): (\\d+)");
    
    public static final Companion Companion = new Companion(null);
    
    /**
     * Bit 0x2 of the mask replaces args with the empty string.
     */
    public OpsBlacklistCommand(final int mode, String args, final int mask, final DefaultConstructorMarker defaultConstructorMarker) {
        this(mode, ((mask & 0x2) != 0x0) ? "" : args);
    }
    
    public OpsBlacklistCommand(final int mode, final String args) {
        // The text given to TimedCommand has the mode right after the marker, e.g. mode 1 with
        // empty args gives "OPSBLACKLIST1 " with a trailing space.
        super("OPSBLACKLIST" + mode + " " + args);
        this.mode = mode;
    }
    
    @Override
    public Object transform(final Object o) {
        return this.parseOpsBlacklist((String)o);
    }
    
    @Override
    public TimedCommand withCommand(final String s) {
        Intrinsics.checkNotNullParameter(s, "args");
        return new OpsBlacklistCommand(this.mode, s);
    }
    
    protected OpsListAnswer parseOpsBlacklist(final String s) {
        Intrinsics.checkNotNullParameter(s, "preparedAnswerData");
        // The marker check ignores case, but the substringAfterLast below does not.
        if (!StringsKt.contains(s, "OPSBLACKLIST", true)) {
            throw new IllegalArgumentException("Incorrect OPSBLACKLIST answer: " + s);
        }
        // If the exact-case marker is absent, substringAfterLast falls back to the whole string.
        // For "OPSBLACKLIST1 (1): 25001" the digit is 1. An empty remainder throws
        // NoSuchElementException, and a non-digit character throws IllegalArgumentException.
        final int d = CharsKt.digitToInt(StringsKt.first(StringsKt.substringAfterLast(s, "OPSBLACKLIST", s)));
        final List list = new ArrayList(2);
        final Matcher matcher = this.answerPattern.matcher(s);
        while (matcher.find()) {
            final String group = matcher.group(1);
            if (group != null) {
                if (group.length() == 0) {
                    continue;
                }
                final int int1 = Integer.parseInt(group);
                final String group2 = matcher.group(2);
                if (group2 != null) {
                    if (group2.length() == 0) {
                        continue;
                    }
                    // The number in parentheses becomes the entry's int argument and the second
                    // number becomes its text.
                    list.add(new OpsEntry(int1, Integer.parseInt(group2)));
                }
            }
        }
        // Mask 4 leaves writableVal null, and the parsed digit becomes the answer's simNum.
        return new OpsListAnswer(d, list, null, 4, null);
    }
    
    public static final class Companion {
        private Companion() {
        }

        public Companion(final DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
