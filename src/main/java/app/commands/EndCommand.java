/*
 * Sends "te" to close a table upload. transform compares the raw answer without trimming, so only
 * exactly "te" yields true and anything else throws.
 */
package app.commands;

import app.command2.StringCommand;

/**
 * Ends a table upload: "te". The device checks the table's CRC and answers "te" when it took it.
 */
public class EndCommand extends StringCommand {

    public EndCommand() {
        super("te");
    }

    @Override
    protected Object transform(Object answer) {
        if (!"te".equals(answer))
            throw new IllegalArgumentException("Incorrect te answer: " + answer);
        return Boolean.TRUE;
    }
}
