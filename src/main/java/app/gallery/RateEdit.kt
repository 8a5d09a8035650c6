/*
 * A DataStore edit transform that serializes a versioned rate state with the json held by
 * AppPreferences.
 */
package app.gallery

import androidx.datastore.preferences.core.MutablePreferences

import kotlinx.serialization.builtins.serializer

import photo.settings.model.DataVersion

/**
 * Stores state as JSON text under the rate key.
 */
internal class RateEdit(
    private val appPreferences: AppPreferences,
    private val state: DataVersion<Int>,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        // DataVersion is generic, so its serializer is built from Int's, and reading back needs
        // the same pairing.
        preferences[AppPreferences.PreferenceKeys.rate] = appPreferences.json.encodeToString(DataVersion.serializer(Int.serializer()), state)
    }
}
