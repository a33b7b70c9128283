/*
 * Reads the device name with a bare NAME, or sends NAME followed by a new name. Either way, the
 * reply is reduced to the text after "NAME " with every single quote removed.
 */
package device.protocol;

import app.command2.TimedCommand;

public class NameCommand extends TimedCommand {
    /**
     * Имя устройства
     */
    public NameCommand(String name) {

        super("NAME " + name);
    }

    public NameCommand() {
        super("NAME");
    }

    @Override
    protected Object transform(Object answer) {
        return parseName((String) answer);
    }

    @Override
    public TimedCommand withCommand(String s) {
        return new NameCommand(s) {
            @Override
            protected Object transform(Object answer) {
                return super.parseName((String) answer);
            }
        };
    }

    protected String parseName(String answer) {
        // Example: "NAME 'Unit7'" yields Unit7. A reply lacking "NAME " throws
        // ArrayIndexOutOfBoundsException.
        return answer.split("NAME ")[1].replaceAll("'", "");
    }
}
