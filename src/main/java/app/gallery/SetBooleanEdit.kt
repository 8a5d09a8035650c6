/*
 * A DataStore edit that writes its single Boolean to the hasPremium key when invoked.
 */
package app.gallery

import androidx.datastore.preferences.core.MutablePreferences

internal class SetBooleanEdit(
    private val value: Boolean,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[AppPreferences.PreferenceKeys.hasPremium] = value
    }
}
