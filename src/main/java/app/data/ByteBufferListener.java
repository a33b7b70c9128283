/*
 * Callback that receives an integer event code together with a buffer of incoming data.
 */
package app.data;

import java.nio.ByteBuffer;

public interface ByteBufferListener {
    void onData(int event, ByteBuffer data);
}
