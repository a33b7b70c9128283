package app.bluetooth;

import app.connection.ConnectionController;
import device.control.UnitManager;

/**
 * Describes an entity that provides access to a UnitManager.
 */
public interface RepositoryProvider extends ConnectionController {
    /**
     * Provides the UnitManager instance.
     * @return An instance of UnitManager.
     */
    UnitManager getRepository();
}
