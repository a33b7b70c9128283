/*
 * Sends BTIME and parses a reply of the form "label=a,b,c,d" into a BTimeAnswer. Exactly one '='
 * and exactly four comma-separated integers are required. Each value is read as a long first, so
 * oversized values can be limited before narrowing to int.
 */
package device.protocol;

import app.command2.TimedCommand;

/**
 * Работа с командой BTIME
 */
public class BTimeCommand extends TimedCommand {

    public BTimeCommand() {
        super("BTIME");
    }

    @Override
    protected Object transform(Object answer) {
        return parseBTime((String) answer);
    }

    @Override
    public TimedCommand withCommand(String s) {
        // The argument is ignored; every copy is a plain BTIME query.
        return new BTimeCommand();
    }

    protected BTimeAnswer parseBTime(String answer) {
        String[] splittedAnswer = answer.split("=");

        if (splittedAnswer.length != 2) {
            throw new IllegalArgumentException("Unexpected BTIME answer: " + answer);
        }

        String[] splittedValues = splittedAnswer[1].split(",");

        if (splittedValues.length != 4) {
            throw new IllegalArgumentException("!Unexpected BTIME answer: " + answer);
        }

        // Example: "BTIME=10,20,30,40" gives min 10, max 20, sleep 30 and error sleep 40. A
        // non-numeric field throws NumberFormatException.
        long min = Long.parseLong(splittedValues[0]);
        long max = Long.parseLong(splittedValues[1]);
        long sleep = Long.parseLong(splittedValues[2]);
        long sleeperr = Long.parseLong(splittedValues[3]);

        // values above 1410065407 are clamped to it
        int minInt = min > 1410065407 ? 1410065407 : (int) min;
        int maxInt = max > 1410065407 ? 1410065407 : (int) max;
        int sleepInt = sleep > 1410065407 ? 1410065407 : (int) sleep;
        int sleeperrInt = sleeperr > 1410065407 ? 1410065407 : (int) sleeperr;

        return new BTimeAnswer(minInt, maxInt, sleepInt, sleeperrInt);
    }
}
