/*
 * Base for timed commands whose answers carry a postfix and comma-separated parameters. The
 * constructor builds the command text from its parts, and transform strips the name from the
 * answer, splits the postfix from the parameters and hands both to the subclass's parseParams.
 * withCommand hands the new arguments on to the subclass's withArgs.
 */
package paramcommand;

import app.command2.Command;
import app.command2.TimedCommand;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A text command whose answer is "NAME[postFix]=p1,p2,..." (or with a space for '='). The
 * answer's postfix and its comma-separated params (at most paramCount; the last keeps any further
 * commas) go to parseParams.
 */
public abstract class ParamCommand<T> extends TimedCommand {
    private final String name;
    private final int paramCount;

    public ParamCommand(String name, String postFix, String args, int paramCount) {
        // Example: name "ID", postFix "2" and args "5" give "ID2 5"; empty args add no trailing
        // space.
        super(name + postFix + (args.isEmpty() ? "" : " " + args));
        this.name = name;
        this.paramCount = paramCount;
    }

    /**
     * Bit 0x2 of the mask means postFix was omitted and defaults to "".
     */
    public ParamCommand(String name, String postFix, String args, int paramCount, int mask, DefaultConstructorMarker marker) {
        this(name, (mask & 0x2) != 0 ? "" : postFix, args, paramCount);
    }

    @Override
    protected Object transform(Object answer) {
        String text = ((String) answer).trim();
        if (text.regionMatches(true, 0, name, 0, name.length())) {
            text = text.substring(name.length());
        }
        int eq = text.indexOf('=');
        int space = text.indexOf(' ');
        // The separator is whichever of '=' or ' ' comes first. Example: name "GPS", paramCount 2
        // and answer "gps2=1,2,3" give postFix "2" and params ["1", "2,3"], since the name matches
        // without regard to case.
        int sep = eq < 0 ? space : (space < 0 ? eq : Math.min(eq, space));
        // Without a separator the whole rest of the answer is the postfix, and params then holds
        // one empty string, because splitting "" gives [""].
        String postFix = sep < 0 ? text : text.substring(0, sep);
        List<String> params = new ArrayList<>();
        for (String param : (sep < 0 ? "" : text.substring(sep + 1)).split(",", paramCount)) {
            params.add(param.trim());
        }
        return parseParams(postFix, params);
    }

    public abstract T parseParams(String postFix, List params);

    public abstract Command withArgs(String args);

    @Override
    public TimedCommand withCommand(String args) {
        // withArgs must return a TimedCommand, or this cast throws.
        return (TimedCommand) withArgs(args);
    }
}
