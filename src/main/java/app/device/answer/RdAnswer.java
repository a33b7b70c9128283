/*
 * Sends rd with a number, such as rd 5, and hands the raw reply bytes back unchanged, leaving
 * their meaning to the caller.
 */
package app.device.answer;

import java.util.Locale;

import app.command2.ByteCommand;

/**
 * Answer to the <code>rd</code> command.
 */
public class RdAnswer extends ByteCommand {
    @Override
    protected Object transform(Object preparedAnswerData) {
        return passBytes((byte[]) preparedAnswerData);
    }

    protected byte[] passBytes(byte[] preparedAnswerData) {
        return preparedAnswerData;
    }

    public RdAnswer(int number) {
        super(String.format(Locale.ENGLISH,"%s %d", "rd", number));
    }
}
