/*
 * Has the suspend (MutablePreferences) -> Unit shape of a DataStore edit transform, so edit can
 * apply it directly.
 */
package app.gallery

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Preference edit that marks the first launch as over by writing false.
 */
internal class ClearFirstAppLaunchEdit : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[AppPreferences.PreferenceKeys.firstAppLaunch] = false
    }
}
