/*
 * Wraps another preferences holder: b is forwarded unchanged, and a goes through the delegate,
 * with f called on each transformed result before it is returned.
 */
package datastore

import P1.i_2
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import H9.e_2

class DataStoreWrapper(private val delegate: i_2<Preferences>) : i_2<Preferences> {

    override fun b(): e_2<Preferences> = delegate.b()

    override suspend fun a(transform: suspend (Preferences) -> Preferences): Preferences {
        return delegate.a { prefs ->
            val modifiedPrefs = transform(prefs)
            (modifiedPrefs as MutablePreferences).f()
            modifiedPrefs
        }
    }

}
