/*
 * Base for fixed-layout byte packets: a subclass passes its body length, gets a buffer three bytes
 * longer with the fixed header already written, then appends its own fields in order.
 */
package app.tag.frame;

import java.nio.ByteBuffer;

public abstract class BasePacket {
    protected final ByteBuffer buffer;

    public BasePacket(int length) {
        //HEADER 3个字节  设备信息包大小为17
        this.buffer = ByteBuffer.allocate(length + 3);
        writeHeader(buffer);
    }

    protected void writeHeader(ByteBuffer buffer) {
        buffer.put((byte) 0x02);
        buffer.put((byte) 0x01);
        buffer.put((byte) 0x06);
    }

    //通过bytebuffer转换成byte【】
    public byte[] toBytes() {
        // Returns the whole backing array, so any bytes a subclass never wrote stay zero.
        return buffer.array();
    }

    //根据不同的子类可重写哪一类的数据包 ，如status，sensor，text等
    public abstract int getType();

    public byte getLength() {
        return (byte) buffer.array().length;
    }
}
