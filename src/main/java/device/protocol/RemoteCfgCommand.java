/*
 * Sends REMOTECFG and reads the reply as a flag that is true only when its second token is "1".
 */
package device.protocol;

import app.command2.TimedCommand;

public class RemoteCfgCommand extends TimedCommand {
    public RemoteCfgCommand() {
        super("REMOTECFG");
    }

    @Override
    protected Object transform(Object answer) {
        return parseRemoteCfg((String) answer);
    }

    @Override
    public TimedCommand withCommand(String s) {
        return new RemoteCfgCommand() {
            @Override
            protected Object transform(Object answer) {
                return super.parseRemoteCfg((String) answer);
            }
        };
    }

    protected Boolean parseRemoteCfg(String answer) {
        // The reply must contain this instance's command string and split on single spaces into
        // exactly two tokens; otherwise IllegalArgumentException is thrown.
        if (!answer.contains(getCommandString())) {
            throw new IllegalArgumentException("RemoteCFG command error, invalid answer: " + answer);
        }

        String[] split = answer.split(" ");
        if (split.length != 2) {
            throw new IllegalArgumentException("RemoteCFG command error, invalid answer: " + answer);
        }

        // Example: "REMOTECFG 1" gives true, and "REMOTECFG 0" gives false.
        return split[1].equals("1");
    }
}
