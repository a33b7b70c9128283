/*
 * Sends one chunk as raw bytes through ByteCommand. send returns the base observable and transform
 * passes the answer through unchanged, so callers read the acknowledgement bytes themselves.
 */
package app.command;

import app.command2.ByteCommand;

import io.reactivex.rxjava3.core.Single;

/**
 * One piece of a firmware image, sent as raw bytes after StartUpdateCommand was accepted. The
 * device acknowledges each chunk; the answer bytes are emitted as they came.
 */
public class ChunkCommand extends ByteCommand {
    public ChunkCommand(byte[] chunk) {
        setCommandBytes(chunk);
    }

    public Single send() {
        return getObservable();
    }

    @Override
    protected Object transform(Object answer) {
        return answer;
    }
}
