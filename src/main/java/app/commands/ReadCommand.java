/*
 * Requests table bytes at an offset as text, so offset 256 gives "tr 256". The English locale
 * keeps the digits ASCII, and the answer bytes pass through unchanged.
 */
package app.commands;

import app.command2.ByteCommand;

import java.util.Locale;

/**
 * Reads the device table from a byte offset: "tr <offset>". The answer is "tr", a 2-byte offset and
 * up to one packet of table bytes, handed on as is.
 */
public class ReadCommand extends ByteCommand {

    public ReadCommand(short offset) {
        super(String.format(Locale.ENGLISH, "%s %d", "tr", offset));
    }

    @Override
    protected Object transform(Object answer) {
        return answer;
    }
}
