/*
 * Shaped as a DataStore edit transform. The value is written as given and replaces any stored
 * delay.
 */
package app.gallery

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Preference edit overwriting the interstitial delay with the given value.
 */
internal class InterstitialDelayEdit(
    private val value: Int,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[AppPreferences.PreferenceKeys.interstitialDelay] = value
    }
}
