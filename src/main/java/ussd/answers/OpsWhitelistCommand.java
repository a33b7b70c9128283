/*
 * Sends an OPSWHITELIST request for a given mode and parses the text reply into an OpsListAnswer.
 * transform hands the reply to parseOpsWhitelist, which takes the digit after the marker and
 * gathers every "(n): m" pair in reply order. withCommand keeps the mode and swaps the args.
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

public final class OpsWhitelistCommand extends TimedCommand {
    private final int mode;
    private final Pattern answerPattern;
    
    public static final Companion Companion = new Companion(null);
    
    /**
     * Bit 0x2 of the mask turns args into the empty string.
     */
    public OpsWhitelistCommand(final int mode, String args, final int mask, final DefaultConstructorMarker defaultConstructorMarker) {
        this(mode, ((mask & 0x2) != 0x0) ? "" : args);
    }
    
    public OpsWhitelistCommand(final int mode, final String args) {
        // The mode is glued to the marker, so mode 2 with args "x" gives "OPSWHITELIST2 x".
        super("OPSWHITELIST" + mode + " " + args);
        this.answerPattern = Pattern.compile("\\((\\d+)\\): (\\d+)");
        this.mode = mode;
    }
    
    @Override
    public Object transform(final Object o) {
        return this.parseOpsWhitelist((String)o);
    }
    
    @Override
    public TimedCommand withCommand(final String s) {
        Intrinsics.checkNotNullParameter(s, "args");
        return new OpsWhitelistCommand(this.mode, s);
    }
    
    protected OpsListAnswer parseOpsWhitelist(final String s) {
        Intrinsics.checkNotNullParameter(s, "preparedAnswerData");
        // The check is case-insensitive, while substringAfterLast below is exact-case.
        if (!StringsKt.contains(s, "OPSWHITELIST", true)) {
            throw new IllegalArgumentException("Incorrect OPSWHITELIST answer: " + s);
        }
        // Without an exact-case marker the whole string is used as the fallback. "OPSWHITELIST2
        // (1): 25002" yields 2. An empty tail throws NoSuchElementException, and a non-digit
        // throws IllegalArgumentException.
        final int d = CharsKt.digitToInt(StringsKt.first(StringsKt.substringAfterLast(s, "OPSWHITELIST", s)));
        final List list = new ArrayList(6);
        final Matcher matcher = this.answerPattern.matcher(s);
        // Each find resumes after the previous match, so pairs are collected left to right. A
        // reply with no pairs yields an empty list.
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
                    list.add(new OpsEntry(int1, Integer.parseInt(group2)));
                }
            }
        }
        // Mask 4 sets writableVal to null, and the digit read above is stored as simNum.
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
