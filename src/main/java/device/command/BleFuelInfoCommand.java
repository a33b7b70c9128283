/*
 * Sends BLEFUELINFO and returns a list of BleFuelInfo, one for each "["-started piece of the
 * reply.
 */
package device.command;

import app.sensor.BleFuelInfo;
import app.command2.TimedCommand;
import java.util.ArrayList;

/**
 * BLEFUELINFO command
 */
public class BleFuelInfoCommand extends TimedCommand {

    public BleFuelInfoCommand() {
        super("BLEFUELINFO");
    }

    @Override
    protected Object transform(Object answerData) {
        return parseAnswer((String) answerData);
    }

    @Override
    public TimedCommand withCommand(String args) {
        return new BleFuelInfoCommand();
    }

    protected ArrayList parseAnswer(String preparedAnswerData) {
        final String[] parts = preparedAnswerData.split("\\[");
        final ArrayList fuelInfos = new ArrayList(3);
        // Starts at 1 to skip the text before the first "["; each piece is parsed with its
        // zero-based index, so "A[x[y" passes "x" as 0 and "y" as 1.
        for (int i = 1; i < parts.length; i++) {
            final BleFuelInfo bleFuelInfo = BleFuelInfo.parse(parts[i], i - 1);
            fuelInfos.add(bleFuelInfo);
        }
        return fuelInfos;
    }
}
