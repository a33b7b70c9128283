/*
 * Builds a SETGPRS command for one profile id, optionally with a configuration string, and parses
 * the reply into a GprsConfigAnswer holding a profile number, APN, user name and password.
 */
package app.protocol;

import app.command2.TimedCommand;
import ussd.answers.GprsConfigAnswer;

public class SetGprsCommand extends TimedCommand {

    private final int profileId;

    public SetGprsCommand(int prid) {
        super("SETGPRS" + prid);
        this.profileId = prid;
    }

    public SetGprsCommand(int prid, String config) {
        super("SETGPRS" + prid + " " + config);
        this.profileId = prid;
    }

    @Override
    protected Object transform(Object o) {
        return parseAnswer((String) o);
    }

    @Override
    public TimedCommand withCommand(String cmd) {
        return new SetGprsCommand(profileId, cmd) {
            @Override
            protected Object transform(Object o) {
                return super.parseAnswer((String) o);
            }
        };
    }

    protected GprsConfigAnswer parseAnswer(String str) {
        // The profile number is the single character at index 4, and the first three comma fields
        // give the values. For example, "ABCD2 x=a,y=,z=p" yields 2, "a", "" and "p": a field
        // without exactly one value part becomes empty, and fewer than three fields throw.
        String profile = str.substring(4, 5);
        String[] configs = str.split(",");
        String[] apn = configs[0].split("=");
        String[] username = configs[1].split("=");
        String[] pwd = configs[2].split("=");
        return new GprsConfigAnswer(Integer.parseInt(profile), apn.length == 2 ? apn[1] : "", username.length == 2 ? username[1] : "", pwd.length == 2 ? pwd[1] : "");
    }
}
