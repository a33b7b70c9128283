/*
 * Sends a PROTOCOL request, with an optional value appended, and turns the text answer into a
 * SizeDecomposition of the number after the first equals sign.
 */
package app.protocol;

import app.command2.TimedCommand;

public class ProtocolCommand extends TimedCommand {

    public ProtocolCommand(String value) {
        super("PROTOCOL " + value);
    }

    public ProtocolCommand() {
        super("PROTOCOL");
    }

    @Override
    protected Object transform(Object o) {
        return parseAnswer((String) o);
    }

    @Override
    public TimedCommand withCommand(String cmd) {
        return new ProtocolCommand(cmd) {
            @Override
            protected Object transform(Object o) {
                return super.parseAnswer((String) o);
            }
        };
    }

    /**
     * Only the second '='-separated part is read, up to its first space: "A=96 B" gives 96, which
     * splits into units 64 and 32. An answer with no '=' throws, and a non-number fails in
     * parseInt.
     */
    protected SizeDecomposition parseAnswer(String str) {
        String[] items = str.split("=");
        if (items.length > 1) {
            return new SizeDecomposition(Integer.parseInt(items[1].split(" ")[0]));
        }
        throw new IllegalArgumentException("Protocol command error, invalid answer: " + str);
    }
}
