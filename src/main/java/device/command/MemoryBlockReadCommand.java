/*
 * Sends MBREAD for an address and parses the reply into a MemoryBlock. The reply must be a head
 * word, one space and exactly seven comma-separated integers. The sixth is mapped to a ByteOrder2
 * and the rest are passed through.
 */
package device.command;

import app.model.ByteOrder2;
import app.command2.TimedCommand;

/**
 * MBREAD command returns data of a memory block
 */
public class MemoryBlockReadCommand extends TimedCommand {
    private final int address;

    public MemoryBlockReadCommand(int address) {
        super("MBREAD " + address);
        this.address = address;
    }

    @Override
    protected Object transform(Object answerData) {
        return parseAnswer((String)answerData);
    }

    @Override
    public TimedCommand withCommand(String args) {
        // Copies keep the address and ignore args.
        return new MemoryBlockReadCommand(address);
    }

    protected MemoryBlock parseAnswer(String preparedAnswerData) {
        // Splitting on a single space means any extra space, such as one after a comma, gives more
        // than two pieces and throws.
        String[] parts = preparedAnswerData.split(" ");
        if (parts.length != 2) {
            throw new IllegalArgumentException("Unexpected MBREAD answer: " + preparedAnswerData);
        }
        String[] subParts = parts[1].split(",");
        if (subParts.length != 7) {
            throw new IllegalArgumentException("!Unexpected MBREAD answer: " + preparedAnswerData);
        }
        final int first = Integer.parseInt(subParts[0]);
        final int second = Integer.parseInt(subParts[1]);
        final int third = Integer.parseInt(subParts[2]);
        final int fourth = Integer.parseInt(subParts[3]);
        final int fifth = Integer.parseInt(subParts[4]);
        ByteOrder2 byteOrder;
        final int byteOrderCode = Integer.parseInt(subParts[5]);
        // For "MBREAD 1,2,3,4,5,255,6" the code 255 selects DIRECT and last is 6; 0 selects
        // REVERSED_2BYTE_WORD and any other value REVERSED.
        if (byteOrderCode == 0) {
            byteOrder = ByteOrder2.REVERSED_2BYTE_WORD;
        } else if (byteOrderCode == 0xFF) {
            byteOrder = ByteOrder2.DIRECT;
        } else {
            byteOrder = ByteOrder2.REVERSED;
        }
        final int last = Integer.parseInt(subParts[6]);
        return new MemoryBlock(first, second, third, fourth, fifth, byteOrder, last);
    }
}
