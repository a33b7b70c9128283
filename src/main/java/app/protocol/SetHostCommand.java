/*
 * Builds a SETHOST command for a server slot, optionally with a configuration, and parses a
 * HOSTn=address:port reply into a ServerConfigAnswer, which then resolves its server profile.
 */
package app.protocol;

import app.command2.TimedCommand;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SetHostCommand extends TimedCommand {

    /**
     * Lazy groups anchored at the end make the address run up to the last colon that is followed
     * only by digits. So "HOST1=a:b:80" yields address "a:b" and port 80.
     */
    private final Pattern hostPattern = Pattern.compile("^HOST(\\d)=(.*?):(\\d*?)$");
    private final Pattern emptyHostPattern = Pattern.compile("^HOST(\\d)=:0$");

    private final int index;

    public SetHostCommand(int idx) {
        super("SETHOST" + idx);
        this.index = idx;
    }

    public SetHostCommand(int idx, String config) {
        super("SETHOST" + idx + " " + config);
        this.index = idx;
    }

    @Override
    protected Object transform(Object o) {
        return parseAnswer((String) o);
    }

    @Override
    public TimedCommand withCommand(String cmd) {
        return new SetHostCommand(index, cmd) {
            @Override
            protected Object transform(Object o) {
                return super.parseAnswer((String) o);
            }
        };
    }

    protected ServerConfigAnswer parseAnswer(String str) {
        Matcher matcher = hostPattern.matcher(str);
        Matcher matcherEmpty = emptyHostPattern.matcher(str);
        // The full pattern is tried first, and an empty port group makes parseInt throw. The slot
        // index comes from the reply, not from the index field.
        if (matcher.find()) {
            return new ServerConfigAnswer(Integer.parseInt(matcher.group(1)), matcher.group(2), Integer.parseInt(matcher.group(3)));
        }
        if (matcherEmpty.find()) {
            return new ServerConfigAnswer(Integer.parseInt(matcherEmpty.group(1)), "", 0);
        }
        throw new IllegalArgumentException("SetHost command error, invalid answer: " + str);
    }
}
