/*
 * transform hands back the answer object untouched, so the result is whatever the base command
 * delivers.
 */
package commands;

import app.command2.StringCommand;

/**
 * Asks the device to restart into its DFU bootloader ("bl"). Any answer means the device is on
 * its way there; the answer text is passed on as it came.
 */
public class BootloaderCommand extends StringCommand {
    public BootloaderCommand() {
        super("bl");
    }

    @Override
    protected Object transform(Object answer) {
        return answer;
    }
}
