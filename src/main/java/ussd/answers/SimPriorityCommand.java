/*
 * Sends a SIMPRIORITY request, optionally with an argument, and reads the second space-separated
 * token of the reply as an integer.
 */
package ussd.answers;

import app.command2.TimedCommand;

public class SimPriorityCommand extends TimedCommand
{
    public SimPriorityCommand() {
        super("SIMPRIORITY");
    }
    
    public SimPriorityCommand(final String arg) {
        super("SIMPRIORITY " + arg);
    }
    
    @Override
    protected Object transform(final Object o) {
        return this.parseSimPriority((String)o);
    }
    
    @Override
    public TimedCommand withCommand(final String s) {
        // The anonymous subclass's transform only delegates to the parent, so the copy parses
        // exactly like this class.
        return new SimPriorityCommand(s) {
            @Override
            protected Object transform(final Object o) {
                return super.transform(o);
            }
        };
    }
    
    protected Integer parseSimPriority(final String s) {
        // "SIMPRIORITY 2" gives 2. A reply without a space throws ArrayIndexOutOfBoundsException,
        // and a non-numeric token throws NumberFormatException.
        return Integer.parseInt(s.split(" ")[1]);
    }
}
