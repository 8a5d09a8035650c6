package app.gallery

import androidx.datastore.preferences.core.MutablePreferences

import ik.t0_2

import photo.settings.model.DataVersion

/**
 * Stores state as JSON text under the rate key.
 */
internal class SerializedValueEdit(
    private val appPreferences: AppPreferences,
    private val state: DataVersion<*>,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        val stringKey = AppPreferences.PreferenceKeys.rate
        val json = AppPreferences.jsonOf(appPreferences)
        json.a()
        // The serializer is fixed to t0_2.a, whatever type argument state has.
        preferences[stringKey] = json.b(DataVersion.serializer(t0_2.a), state)
    }
}
