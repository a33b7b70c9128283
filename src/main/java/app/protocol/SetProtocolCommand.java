/*
 * Builds a SETPROTOCOL command, appending the protocol number only when requested, and reads the
 * reply's numeric code back as a ProtocolType.
 */
package app.protocol;

import app.command2.TimedCommand;

public class SetProtocolCommand extends TimedCommand {

    private final int protocol;

    /**
     * When false, the number is left out of the command text but is still passed on by
     * withCommand.
     */
    private final boolean includeIndex;

    public SetProtocolCommand(int prot, boolean useIndex) {
        super("SETPROTOCOL" + (useIndex ? Integer.valueOf(prot) : ""));
        this.protocol = prot;
        this.includeIndex = useIndex;
    }

    public SetProtocolCommand(int prot, String config, boolean useIndex) {
        super("SETPROTOCOL" + (useIndex ? Integer.valueOf(prot) : "") + " " + config);
        this.protocol = prot;
        this.includeIndex = useIndex;
    }

    @Override
    protected Object transform(Object o) {
        return parseAnswer((String) o);
    }

    @Override
    public TimedCommand withCommand(String cmd) {
        return new SetProtocolCommand(protocol, cmd, includeIndex) {
            @Override
            protected Object transform(Object o) {
                return super.parseAnswer((String) o);
            }
        };
    }

    /**
     * The second space-separated token is the code: "X 2" gives M2M, and "X 7" falls back to ADM.
     * A non-number becomes IllegalArgumentException, and a reply without a space throws an index
     * exception.
     */
    protected ProtocolType parseAnswer(String str) {
        String s = str.split(" ")[1];
        try {
            return ProtocolType.fromOrdinal(Integer.parseInt(s));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("SetProtocol command error, invalid answer: " + str);
        }
    }
}
