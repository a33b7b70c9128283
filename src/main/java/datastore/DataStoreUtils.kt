/*
 * Adds an edit extension that lets a caller change preferences inside a suspending block.
 */
package datastore

import P1.i_2
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

suspend fun i_2<Preferences>.edit(transform: suspend (MutablePreferences) -> Any?): Preferences {
    val result = this.a { prefs ->
        val mutablePrefs = prefs.c()
        // The transform's own return value is ignored; only the object produced by c is handed
        // back to a.
        transform(mutablePrefs)
        mutablePrefs
    }
    return result
}
