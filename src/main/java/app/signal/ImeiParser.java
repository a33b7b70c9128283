/*
 * Returns the IMEI answer with its first five characters removed.
 */
package app.signal;

import app.command2.TimedCommand;

public class ImeiParser extends TimedCommand {
    public ImeiParser() {
        super("IMEI");
    }

    @Override
    protected Object transform(Object source) {
        return stripPrefix((String) source);
    }

    @Override
    public TimedCommand withCommand(String prefix) {
        // Ignores prefix; the anonymous subclass transforms exactly as the base class does.
        return new ImeiParser() {
            @Override
            protected Object transform(Object source) {
                return super.stripPrefix((String) source);
            }
        };
    }

    protected String stripPrefix(String source) {
        // Input shorter than five characters throws StringIndexOutOfBoundsException; for example,
        // "ABCDE12" gives "12".
        return source.substring(5);
    }
}
