/*
 * Sends a PHONES request and turns the text reply into a PhonesAnswer. The reply must hold either
 * four or three "(d)=value" pairs after the marker. Each pair becomes a PhoneCell, except pairs
 * whose value is empty.
 */
package ussd.answers;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cells.PhoneCell;

import app.command2.TimedCommand;

public class PhonesCommand extends TimedCommand {
    protected final Pattern fourCellPattern;
    protected final Pattern threeCellPattern;
    
    public PhonesCommand() {
        super("PHONES");
        // Each index is a single digit and each value is taken lazily, but the final $ makes the
        // last value run to the end of the input.
        this.fourCellPattern = Pattern.compile("^PHONES \\((\\d)\\)=(.*?) \\((\\d)\\)=(.*?) \\((\\d)\\)=(.*?) \\((\\d)\\)=(.*?)$");
        this.threeCellPattern = Pattern.compile("^PHONES \\((\\d)\\)=(.*?) \\((\\d)\\)=(.*?) \\((\\d)\\)=(.*?)$");
    }
    
    /**
     * Groups come in pairs (index, value), so i steps 1, 3, 5, 7. "(2)=" with an empty value is
     * skipped, which can leave fewer cells than pairs.
     */
    private List<PhoneCell> parseCells(final Matcher matcher) {
        final List list = new ArrayList(4);
        int i = 1;
        while (i <= matcher.groupCount()) {
            final String group = matcher.group(i);
            final String group2 = matcher.group(i + 1);
            if (group != null && group2 != null && !group2.isEmpty()) {
                try {
                    // The value is passed as text and the index as the int argument.
                    list.add(new PhoneCell(group2, Integer.parseInt(group)));
                }
                catch (NumberFormatException ex) {
                    throw new IllegalArgumentException(ex.getMessage() + " illegal cell number in -add me(PHONES)- answer: " + group);
                }
            }
            i += 2;
        }
        return list;
    }
    
    @Override
    protected Object transform(final Object o) {
        return this.parsePhones((String)o);
    }
    
    @Override
    public TimedCommand withCommand(final String s) {
        // The returned command always carries the plain "PHONES" text.
        return new PhonesCommand();
    }
    
    protected PhonesAnswer parsePhones(final String s) {
        if (!s.contains("PHONES")) {
            throw new IllegalArgumentException("Unexpected -ADD ME(PHONES)- answer: " + s);
        }
        List<PhoneCell> list;
        final Matcher matcher = this.fourCellPattern.matcher(s);
        // The four-pair pattern is tried first, because the three-pair pattern also matches a
        // four-pair reply, with its third value swallowing the rest, e.g. "789 (4)=000".
        if (matcher.find()) {
            list = this.parseCells(matcher);
        }
        else {
            final Matcher matcher2 = this.threeCellPattern.matcher(s);
            if (matcher2.find()) {
                list = this.parseCells(matcher2);
            }
            else {
                throw new IllegalArgumentException("Unexpected -ADD ME(PHONES)- answer: " + s);
            }
        }
        return new PhonesAnswer(list);
    }
}
