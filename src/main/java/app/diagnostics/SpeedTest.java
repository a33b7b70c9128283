/*
 * Defines the "EDSPEED" parameterized command, whose reply holds three integers returned as an
 * EcoSpeedAnswer. withArgs makes a new instance for fresh argument text, the constructors give
 * ParamCommand fixed settings, and parseParams maps the reply fields positionally.
 */
package app.diagnostics;

import java.util.List;

import paramcommand.ParamCommand;
import app.command2.Command;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SpeedTest extends ParamCommand {
    @Override
    public Command withArgs(String args) {
        Intrinsics.checkNotNullParameter(args, "args");
        return new SpeedTest(args);
    }

    @Override
    public EcoSpeedAnswer parseParams(String postFix, List params) {
        Intrinsics.checkNotNullParameter(postFix, "postFix");
        Intrinsics.checkNotNullParameter(params, "params");
        // Example: ["10","20","30"] gives EcoSpeedAnswer(10, 20, 30). Fewer than three entries
        // throw IndexOutOfBoundsException, and any non-numeric entry throws NumberFormatException.
        return new EcoSpeedAnswer(Integer.parseInt((String) params.get(0)), Integer.parseInt((String) params.get(1)), Integer.parseInt((String) params.get(2)));
    }

    public SpeedTest(String args) {
        // The fourth argument, 3, equals the number of fields parseParams reads.
        super("EDSPEED", null, args, 3, 2, null);
        Intrinsics.checkNotNullParameter(args, "args");
    }

    public SpeedTest(String args, int mask, DefaultConstructorMarker marker) {
        // When bit 1 of mask is set, args becomes "".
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
