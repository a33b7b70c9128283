/*
 * Defines the "EDCRASH" parameterized command, whose reply carries two integers packed into a
 * CrashAnswer. withArgs builds a new instance for fresh argument text, the constructors pass fixed
 * settings to ParamCommand, and parseParams reads the first two reply fields in order.
 */
package app.diagnostics;

import java.util.List;

import paramcommand.ParamCommand;
import app.command2.Command;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CrashTest extends ParamCommand {
    @Override
    public Command withArgs(String args) {
        Intrinsics.checkNotNullParameter(args, "args");
        return new CrashTest(args);
    }

    @Override
    public CrashAnswer parseParams(String postFix, List params) {
        Intrinsics.checkNotNullParameter(postFix, "postFix");
        Intrinsics.checkNotNullParameter(params, "params");
        // Example: ["3","9"] gives CrashAnswer(3, 9). Fewer than two entries throw
        // IndexOutOfBoundsException, and non-numeric text throws NumberFormatException; extra
        // entries are never read.
        return new CrashAnswer(Integer.parseInt((String) params.get(0)), Integer.parseInt((String) params.get(1)));
    }

    public CrashTest(String args) {
        // The fourth argument, 2, equals the number of fields parseParams reads.
        super("EDCRASH", null, args, 2, 2, null);
        Intrinsics.checkNotNullParameter(args, "args");
    }

    public CrashTest(String args, int mask, DefaultConstructorMarker marker) {
        // When bit 1 of mask is set, args is replaced by "".
        this((mask & 1) != 0 ? "" : args);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public static final Companion Companion = new Companion(null);
}
