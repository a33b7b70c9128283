package device.protocol;

import command.BaseCommand;

public class NameCommand extends BaseCommand {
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
    protected Object convert(Object answer) {
        return parseName((String) answer);
    }

    @Override
    public BaseCommand withArgs(String s) {
        return new NameCommand(s) {
            @Override
            protected Object convert(Object answer) {
                return super.parseName((String) answer);
            }
        };
    }

    protected String parseName(String answer) {
        // Takes the text after the first "NAME " and strips every single quote; an answer without
        // "NAME " throws ArrayIndexOutOfBoundsException.
        return answer.split("NAME ")[1].replaceAll("'", "");
    }
}
