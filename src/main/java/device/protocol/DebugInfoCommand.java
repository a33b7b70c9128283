/*
 * Sends DEBUGINFO carrying a DebugState's numeric value, and rebuilds a DebugState from the
 * reply's first parameter.
 */
package device.protocol;

import java.util.List;

import app.command2.TimedCommand;
import kotlin.collections.CollectionsKt;
import paramcommand.ParamCommand;

public final class DebugInfoCommand extends ParamCommand<DebugState> {

    public DebugInfoCommand(DebugState state) {
        super("DEBUGINFO", null, String.valueOf(state.getValue()), 1, 2, null);
    }

    @Override
    public TimedCommand withArgs(String s) {
        return new DebugInfoCommand(new DebugState(0));
    }

    @Override
    public DebugState parseParams(String postFix, List answerParams) {
        // The first parameter must be a decimal integer, otherwise NumberFormatException. An empty
        // list makes first throw NoSuchElementException.
        int value = Integer.parseInt((String) CollectionsKt.first(answerParams));
        return new DebugState(value);
    }
}
