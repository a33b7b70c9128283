/*
 * Builds a FLAGSET ParamCommand and turns its returned params into a FlagSetAnswer; withArgs keeps
 * the flag so a copy with new args parses the same way.
 */
package commands;

import java.util.List;

import app.command2.TimedCommand;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import paramcommand.ParamCommand;

/**
 * FLAGSET task (unit key 1001): two on/off settings read or written together.
 * <p>The command text and the meaning of the flag are inferred: no file names them, so the text
 * comes from the name the demo unit table gives it (FlagSetCommand, answered with two booleans),
 * and the (args, flag) form follows ROAM's: the flag says whether the answer carries the second
 * value.
 */
public final class FlaggedCommand extends ParamCommand {
    private final boolean withSecond;

    public FlaggedCommand(String args, boolean withSecond) {
        // The count passed is 2 when withSecond is set and 1 otherwise.
        super("FLAGSET", null, args, withSecond ? 2 : 1, 2, null);
        // checkNotNullParameter throws for a null args, but only after super has already received
        // it.
        Intrinsics.checkNotNullParameter(args, "args");
        this.withSecond = withSecond;
    }

    /**
     * Bit 0x1 of the mask means args was omitted and defaults to "", bit 0x2 that the flag was
     * omitted and defaults to false.
     */
    public FlaggedCommand(String args, boolean withSecond, int mask, DefaultConstructorMarker marker) {
        // Example: mask 0x3 gives ("", false) whatever was passed; mask 0x1 with ("x", true) gives
        // ("", true).
        this((mask & 0x1) != 0 ? "" : args, (mask & 0x2) == 0 && withSecond);
    }

    @Override
    public TimedCommand withArgs(String args) {
        Intrinsics.checkNotNullParameter(args, "args");
        return new FlaggedCommand(args, withSecond);
    }

    /**
     * Only "1" is true; without the second param the second value is false.
     */
    @Override
    public FlagSetAnswer parseParams(String postFix, List params) {
        Intrinsics.checkNotNullParameter(params, "params");
        // ["1","0"] gives (true, false); ["1"] gives (true, false); "true" counts as false. An
        // empty list throws IndexOutOfBoundsException.
        return new FlagSetAnswer("1".equals(params.get(0)), params.size() > 1 && "1".equals(params.get(1)));
    }
}
