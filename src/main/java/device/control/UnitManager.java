/*
 * Contract for keyed config requests, sending commands, setting the current key, and start, resume
 * and stop.
 */
package device.control;

import io.reactivex.rxjava3.core.Single;

import app.command2.Command;

public interface UnitManager {
        public void resume();
        public Single requestConfig(int key);
        public Single sendCommand(Command command);
        public void setCurrentKey(int key);

        public void start();

        public void stop();

    }
