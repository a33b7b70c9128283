/*
 * Assigns the given connection directly to the fragment's deviceDispatcher field, with no null
 * check.
 */
package terminal.ui;

import ble.gatt.BleConnection;
import com.telmefen.uicommon.common_features.ConnectionErrorFragment;

public abstract class ConnectionErrorBinder {

    /**
     * @param receiver        component.
     * @param connectionControllerModel view model.
     */
    public static void bindViewModel(ConnectionErrorFragment receiver, BleConnection connectionControllerModel) {
        receiver.deviceDispatcher = connectionControllerModel;
    }
}
