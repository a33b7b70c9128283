/*
 * Defines the "EDSIDE" parameterized command, whose reply is parsed as one integer. withArgs
 * creates a new instance for new argument text, the constructors give ParamCommand fixed settings,
 * and parseParams reads only the first reply field.
 */
package app.diagnostics;

import java.util.List;

import kotlin.collections.CollectionsKt;

import paramcommand.ParamCommand;
import app.command2.Command;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SideImpactTest extends ParamCommand {
    @Override
    public Command withArgs(String args) {
        Intrinsics.checkNotNullParameter(args, "args");
        return new SideImpactTest(args);
    }

    @Override
    public Integer parseParams(String postFix, List params) {
        Intrinsics.checkNotNullParameter(postFix, "postFix");
        Intrinsics.checkNotNullParameter(params, "params");
        // Example: ["0"] gives 0, and ["4","8"] gives 4. An empty list throws
        // NoSuchElementException, and non-numeric text throws NumberFormatException.
        return Integer.valueOf(Integer.parseInt((String) CollectionsKt.first(params)));
    }

    public SideImpactTest(String args) {
        // The fourth argument, 1, matches the number of fields parseParams reads.
        super("EDSIDE", null, args, 1, 2, null);
        Intrinsics.checkNotNullParameter(args, "args");
    }

    public SideImpactTest(String args, int mask, DefaultConstructorMarker marker) {
        // When bit 1 of mask is set, "" is used instead of args.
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
