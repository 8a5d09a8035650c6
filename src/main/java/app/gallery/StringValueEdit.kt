package app.gallery

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Preference edit storing the given string as the ad type.
 */
internal class StringValueEdit(
    private val key: String,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[AppPreferences.PreferenceKeys.adType] = key
    }
}
