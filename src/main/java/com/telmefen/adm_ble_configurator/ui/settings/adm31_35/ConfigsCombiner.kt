/*
 * Turns the four Outcome values from the base settings, work mode, signal level and beacon data
 * reads into one BeaconModeState for the beacon mode screen's combineLatest.
 */
package com.telmefen.adm_ble_configurator.ui.settings.adm31_35

import app.command.beacon.BeaconData
import io.reactivex.rxjava3.functions.Function4
import app.model.WorkMode
import app.result.Outcome
import app.result.Success
import app.command.info.BaseSettings
import settings.BeaconModeState

// Merges the four config reads into one state; fails unless every read succeeded
object ConfigsCombiner : Function4<Outcome<*>, Outcome<*>, Outcome<*>, Outcome<*>, BeaconModeState> {
    override fun apply(t1: Outcome<*>, t2: Outcome<*>, t3: Outcome<*>, t4: Outcome<*>): BeaconModeState {

        // Throwing ends the Rx stream with an error, so the screen shows its read failure instead
        // of partial data.
        if (t1 !is Success<*> || t2 !is Success<*> || t3 !is Success<*> || t4 !is Success<*>) {
            throw IllegalArgumentException("Failed to read configs")
        }

        // The casts assume each source emits its expected type; the third value may be any Number
        // and is truncated to Int.
        @Suppress("UNCHECKED_CAST")
        return BeaconModeState(
                t1.value as BaseSettings,
                t2.value as WorkMode,
                (t3.value as Number).toInt(),
                t4.value as Array<BeaconData>
        )
    }
}
