/*
 * Tracks whether device location is on, using the GPS and network providers, and reports changes
 * through notifyStateChanged. handleIntent reacts to provider-change broadcasts by calling
 * isLocationEnabled. That method may itself update lastState and notify, so lastState is shared
 * between both paths.
 */
package location

import receiver.StateReceiver
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Build
import app.util2.Logger

class LocationStateReceiver(context: Context) : StateReceiver() {
    private val notConfiguratorApp: Boolean
    private val locationManager: LocationManager
    private var lastState: Boolean
    private var lastAction: String? = ""

    init {
        // Starting at true means the first reading of disabled triggers a notification, while a
        // first reading of enabled does not.
        lastState = true
        locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val packageName = context.packageName
        // The result is computed once here, so isLocationEnabled does no package lookups later.
        notConfiguratorApp = !packageName.contains("team.rapo.configurator") && !packageName.contains("com.telmefen.adm_ble_configurator")
    }

    override fun getReceiverType(): Int {
        return 2
    }

    override fun handleIntent(intent: Intent) {
        val action = intent.action

        if (action == LocationManager.PROVIDERS_CHANGED_ACTION) {
            val state: Boolean = isLocationEnabled()
            Logger.log(
                this,
                String.format("Location state change message received, state: %b, last state: %b", state, lastState)
            )
            // lastAction starts empty and is set to the action only when a notification is sent
            // from this method.
            if (action != lastAction) {
                if (lastState != state) {
                    lastState = state
                    lastAction = action
                    notifyStateChanged(state)
                }
            }
        }
    }

    override fun isLocationEnabled(): Boolean {
        val sdk = Build.VERSION.SDK_INT
        // configurator apps only query the providers on API 29 and 30
        if (notConfiguratorApp || (sdk >= 29 && sdk < 31)) {
            var satellite = false
            // A provider query that throws is logged and counted as disabled.
            try {
                satellite = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            } catch (e: Exception) {
                Logger.log(this, "Get satellite location status error: " + e.message)
            }

            var network = false
            try {
                network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            } catch (e: Exception) {
                Logger.log(this, "Get network location status error: " + e.message)
            }
            // Either provider is enough: GPS off with network on gives true.
            val isLocationEnabled = satellite || network
            Logger.log(
                this,
                String.format(
                    "isLocationEnabled: %b. SAT:%b, NET:%b",
                    isLocationEnabled,
                    satellite,
                    network
                )
            )
            // This is why calling the method can notify listeners, not just return a value.
            if (lastState != isLocationEnabled) {
                lastState = isLocationEnabled
                notifyStateChanged(isLocationEnabled)
            }
            return isLocationEnabled
        }
        // Reached only by configurator apps outside API 29 and 30; true is returned and lastState
        // is left unchanged.
        return true
    }


}
