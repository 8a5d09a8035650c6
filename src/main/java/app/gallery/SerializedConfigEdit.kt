package app.gallery

import androidx.datastore.preferences.core.MutablePreferences

import ik.i_2

import photo.settings.model.DataVersion

/**
 * Stores state as JSON text under the shareScreenDesign key.
 */
internal class SerializedConfigEdit(
    private val appPreferences: AppPreferences,
    private val state: DataVersion<*>,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        val stringKey = AppPreferences.PreferenceKeys.shareScreenDesign
        val json = AppPreferences.jsonOf(appPreferences)
        json.a()
        // The serializer is fixed to i_2.a, whatever type argument state has.
        preferences[stringKey] = json.b(DataVersion.serializer(i_2.a), state)
    }
}
