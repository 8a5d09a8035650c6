/*
 * A DataStore edit transform that writes a versioned boolean as JSON through the json of
 * AppPreferences.
 */
package app.gallery

import androidx.datastore.preferences.core.MutablePreferences

import kotlinx.serialization.builtins.serializer

import photo.settings.model.DataVersion

/**
 * Stores state as JSON text under the wasShowRate key, read back by readWasShowRate.
 */
internal class WasShowRateEdit(
    private val appPreferences: AppPreferences,
    private val state: DataVersion<Boolean>,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        // The Boolean serializer is paired with DataVersion's, matching the generic type of state.
        preferences[AppPreferences.PreferenceKeys.wasShowRate] = appPreferences.json.encodeToString(DataVersion.serializer(Boolean.serializer()), state)
    }
}
