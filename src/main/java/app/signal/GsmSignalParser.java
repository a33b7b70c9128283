/*
 * Parses a GSMSIGNAL answer into a GsmSignalAnswer using the pattern set chosen by the firmware
 * flag given at construction. V1 answers must match the full pattern and fill all five fields.
 * Otherwise the parser tries the pattern with gsg and gsl, then the bare percentage, and leaves
 * absent fields at 0.
 */
package app.signal;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.command2.TimedCommand;

public class GsmSignalParser extends TimedCommand {
    private final Pattern fullPattern = Pattern.compile("^.+?Signal:(\\d*?)%,.*?:(\\d*?),(\\d*?);.*?:(\\d*?),(\\d*?);.*?:(\\d*?),(\\d*?)$"),
            patternV2 = Pattern.compile("^.*?Signal:(\\d*?)%, gsg:(\\d*?), gsl:(\\d*?)$"),
            shortPattern = Pattern.compile("^.*?Signal:(\\d*?)%$");
    private final boolean useV1;

    public GsmSignalParser(boolean useFirmwareV1) {
        super("GSMSIGNAL");
        this.useV1 = useFirmwareV1;
    }

    @Override
    protected Object transform(Object source) {
        return parseSignal((String) source);
    }

    @Override
    public TimedCommand withCommand(String prefix) {
        // Ignores prefix but keeps the firmware choice.
        return new GsmSignalParser(useV1);
    }

    protected GsmSignalAnswer parseSignal(String source) {
        // Set to 1 when the match has state groups 2 and 3, and to 0 for the short pattern.
        int activeGroups;
        Matcher m;
        if (useV1) {
            m = fullPattern.matcher(source);
            if (!m.find()) {
                throw new IllegalArgumentException("GSMSignal command match v1 failed " + source);
            }
            activeGroups = 1;
        } else {
            m = patternV2.matcher(source);
            if (!m.find()) {
                m = shortPattern.matcher(source);
                if (!m.find()) {
                    throw new IllegalArgumentException("GSMSignal command match v2 failed " + source);
                }
                activeGroups = 0;
            } else {
                activeGroups = 1;
            }
        }

        // Groups use lazy digit runs that may match nothing; an empty group makes parseInt throw
        // NumberFormatException, which is not caught here. Example: in V2, "Signal:75%, gsg:1,
        // gsl:2" gives 75, 1, 2, 0, 0.
        var signalPercent = Integer.parseInt(m.group(1));
        var gsmStateGlobal = activeGroups != 0 ? Integer.parseInt(m.group(2)) : 0;
        var gsmStateLocal = activeGroups != 0 ? Integer.parseInt(m.group(3)) : 0;
        // Second-state groups exist only in the full pattern, so they are read only for V1.
        var gsmSecondStateGlobal = useV1 ? Integer.parseInt(m.group(4)) : 0;
        var gsmSecondStateLocal = useV1 ? Integer.parseInt(m.group(5)) : 0;

        return new GsmSignalAnswer(signalPercent, gsmStateGlobal, gsmStateLocal, gsmSecondStateGlobal, gsmSecondStateLocal);
    }
}
