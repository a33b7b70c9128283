/*
 * Builds the update request once, in the constructor, so size 4096 with fast mode gives "up4096
 * 1". transform yields true only when the trimmed answer is exactly "up1"; any other reply,
 * including "up0", gives false rather than an error.
 */
package app.command;

import app.command2.StringCommand;

import io.reactivex.rxjava3.core.Single;

/**
 * Asks the device to take a firmware image of the given size over the chunk protocol: "up<size> <mode>"
 * with mode 1 for fast mode. The device answers "up1" when it is ready for the chunks.
 */
public class StartUpdateCommand extends StringCommand {
    public StartUpdateCommand(int size, boolean fastMode) {
        super("up" + size + " " + (fastMode ? 1 : 0));
    }

    /** Emits true when the device accepted the update, false when it refused it. */
    public Single send() {
        return getObservable();
    }

    @Override
    protected Object transform(Object answer) {
        return "up1".equals(((String) answer).trim());
    }
}
