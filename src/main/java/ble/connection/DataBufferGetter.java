/*
 * Singleton property reference that reads the dataBuffer of a ConnectionData; ConnectionRouter
 * wraps it in FunctionAdapter to map data items to their buffers.
 */
package ble.connection;

import kotlin.jvm.internal.PropertyReference1Impl;

final class DataBufferGetter extends PropertyReference1Impl {
    public static final DataBufferGetter DATA_BUFFER_GETTER = new DataBufferGetter();

    DataBufferGetter() {
        super(ConnectionData.class, "dataBuffer", "getDataBuffer()Ljava/nio/ByteBuffer;", 0);
    }

    @Override
    public Object get(Object p0) {
        // An argument that is not a ConnectionData fails the cast with ClassCastException.
        return ((ConnectionData) p0).getDataBuffer();
    }
}
