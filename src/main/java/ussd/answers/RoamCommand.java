/*
 * Sends a ROAM request through ParamCommand and turns the reply parameters into a RoamingAnswer of
 * flags. The roaming flag chosen at construction sets how many params are expected, and it is
 * carried into copies made by withArgs.
 */
package ussd.answers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.command2.TimedCommand;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import paramcommand.ParamCommand;

public final class RoamCommand extends ParamCommand {
    private final boolean roamingAllowed;
    
    public static final Companion Companion = new Companion(null);
    
    /**
     * When roaming is allowed three params are expected, otherwise two; the meaning of the other
     * numeric arguments comes from ParamCommand.
     */
    public RoamCommand(final String s, final boolean b) {
        super("ROAM", null, s, b ? 3 : 2, 2, null);
        Intrinsics.checkNotNullParameter(s, "args");
        this.roamingAllowed = b;
    }
    
    /**
     * Bit 0x1 of the mask replaces args with the empty string.
     */
    public RoamCommand(String s, final boolean b, final int n, final DefaultConstructorMarker defaultConstructorMarker) {
        this(((n & 0x1) != 0x0) ? "" : s, b);
    }
    
    @Override
    public TimedCommand withArgs(final String s) {
        Intrinsics.checkNotNullParameter(s, "args");
        // The copy is rebuilt with the given args and keeps the roaming flag.
        return new RoamCommand(s, this.roamingAllowed);
    }

    @Override
    public RoamingAnswer parseParams(final String s, final List list) {
        Intrinsics.checkNotNullParameter(s, "postFix");
        Intrinsics.checkNotNullParameter(list, "params");
        final List<Object> list2 = new ArrayList<Object>(CollectionsKt.collectionSizeOrDefault((Iterable<?>)list, 10));
        final Iterator<String> iterator = list.iterator();
        while (iterator.hasNext()) {
            // A flag is true only when its parameter parses to exactly 1, so "1", "0", "2" gives
            // true, false, false. A non-numeric value throws NumberFormatException.
            list2.add((Object)(Integer.parseInt(iterator.next()) == 1));
        }
        // A third flag is used only when more than two params arrive. Otherwise mask 4 sets
        // minSwitchTimeActive to false. Fewer than two params fails on get.
        if (list2.size() > 2) {
            return new RoamingAnswer((boolean)list2.get(0), (boolean)list2.get(1), (boolean)list2.get(2));
        }
        return new RoamingAnswer((boolean)list2.get(0), (boolean)list2.get(1), false, 4, null);
    }
    
    public static final class Companion {
        private Companion() {
        }

        public Companion(final DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
