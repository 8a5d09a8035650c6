/*
 * Matches the transform shape that DataStore's edit takes, so an instance can be passed to edit
 * directly.
 */
package app.gallery

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Preference edit storing the given string as the ad type.
 */
internal class AdTypeEdit(
    private val adType: String,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[AppPreferences.PreferenceKeys.adType] = adType
    }
}
