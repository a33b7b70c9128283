package ussd.answers;

import commands.UssdCommand;

public class SimPriorityCommand extends UssdCommand
{
    public SimPriorityCommand() {
        super("SIMPRIORITY");
    }
    
    public SimPriorityCommand(final String arg) {
        super("SIMPRIORITY " + arg);
    }
    
    @Override
    protected Object parseAnswer(final Object o) {
        return this.parseSimPriority((String)o);
    }
    
    @Override
    public UssdCommand copyWithArgs(final String s) {
        // The anonymous subclass simply delegates, so the copy parses answers exactly like this
        // class.
        return new SimPriorityCommand(s) {
            @Override
            protected Object parseAnswer(final Object o) {
                return super.parseAnswer(o);
            }
        };
    }
    
    protected Integer parseSimPriority(final String s) {
        // Reads the second space-separated token, e.g. "SIMPRIORITY 2" gives 2; with no space it
        // throws ArrayIndexOutOfBoundsException.
        return Integer.parseInt(s.split(" ")[1]);
    }
}
