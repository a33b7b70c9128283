/*
 * Sends "FLAG" alone to read or "FLAG " plus a value to write, and turns the text answer into a
 * Boolean through parseFlag.
 */
package commands;

import app.command2.TimedCommand;

/**
 * FLAG task (unit key 1000): reads or sets one on/off setting of the tracker.
 * <p>The command text is inferred: no file names the text of this unit, so it comes from the name
 * the demo unit table gives it (FlagCommand, answered with a Boolean), and the answer is read as
 * REMOTECFG's is ("FLAG 1").
 */
public class SimpleCommand extends TimedCommand {
    /**
     * task FLAG with param
     */
    public SimpleCommand(String params) {
        super("FLAG " + params);
    }

    /**
     * task FLAG without param (ask command for current value)
     */
    public SimpleCommand() {
        super("FLAG");
    }

    @Override
    protected Object transform(Object answer) {
        // A non-String answer throws ClassCastException here.
        return parseFlag((String) answer);
    }

    @Override
    public TimedCommand withCommand(String s) {
        // s becomes the value after "FLAG ", not the whole command text.
        return new SimpleCommand(s);
    }

    /**
     * Only "1" as the second space-separated token means true.
     */
    protected Boolean parseFlag(String answer) {
        // " FLAG 0 " trims to two tokens and gives false; "FLAG", or "FLAG  1" with two spaces,
        // gives one or three tokens and throws.
        String[] split = answer.trim().split(" ");
        if (split.length != 2) {
            throw new IllegalArgumentException("FLAG command error, invalid answer: " + answer);
        }
        return split[1].equals("1");
    }
}
