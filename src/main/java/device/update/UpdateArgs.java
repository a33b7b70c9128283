/*
 * Builds a per-model storage key by appending the model's display name to a fixed prefix.
 */
package device.update;

import app.model.ModelInfo;

public abstract class UpdateArgs {
    public static String getCheckTimeKey(ModelInfo model) {
        return "com.telmefen.ble_library.ARG_DEVICE_UPD_CHECK_TIME_" + model.getDisplayName();
    }
}
