/*
 * Shaped as a DataStore edit transform. The string is stored as given and replaces any earlier
 * design.
 */
package app.gallery

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Preference edit storing the given string as the main screen design.
 */
internal class MainScreenDesignEdit(
    private val design: String,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[AppPreferences.PreferenceKeys.mainScreenDesign] = design
    }
}
