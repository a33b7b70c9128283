/*
 * Builds a NET request through ParamCommand for one SIM and turns the first two reply parameters,
 * handed over already split, into a NetTypeAnswer. The SIM number is kept so that withArgs can
 * rebuild the command.
 */
package ussd.answers;

import java.util.List;

import app.command2.TimedCommand;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import paramcommand.ParamCommand;

public final class NetTypeCommand extends ParamCommand {
    private final int simNum;
    
    public static final Companion Companion = new Companion(null);
    
    public NetTypeCommand(final int sim_num, final String network) {
        super("NET", null, network, 2, 2, null);
        Intrinsics.checkNotNullParameter(network, "netTypeArg");
        this.simNum = sim_num;
    }
    
    /**
     * Bit 0x2 of the mask replaces the network argument with the decimal text of the first
     * parameter, so (1, anything, 2, null) builds the same command as (1, "1").
     */
    public NetTypeCommand(final int n, String s, final int n2, final DefaultConstructorMarker defaultConstructorMarker) {
        this(n, ((n2 & 0x2) != 0x0) ? String.valueOf(n) : s);
    }
    
    @Override
    public TimedCommand withArgs(final String s) {
        Intrinsics.checkNotNullParameter(s, "args");
        // Mask 2 makes the network argument the decimal text of simNum, so a command for SIM 2 is
        // rebuilt with network "2".
        return new NetTypeCommand(this.simNum, null, 2, null);
    }

    @Override
    public NetTypeAnswer parseParams(final String s, final List list) {
        Intrinsics.checkNotNullParameter(s, "postFix");
        Intrinsics.checkNotNullParameter(list, "params");
        // Only the first two parameters are read, as integers. A list with fewer than two entries,
        // or a non-numeric entry, throws.
        return new NetTypeAnswer(Integer.parseInt((String)list.get(0)), Integer.parseInt((String)list.get(1)));
    }
    
    public static final class Companion {
        private Companion() {
        }

        public Companion(final DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
