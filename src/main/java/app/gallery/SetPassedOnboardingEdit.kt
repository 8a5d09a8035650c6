/*
 * A DataStore edit transform, so applying it more than once leaves the same true value.
 */
package app.gallery

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Preference edit marking onboarding as passed; it only ever writes true.
 */
internal class SetPassedOnboardingEdit : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[AppPreferences.PreferenceKeys.passedOnboarding] = true
    }
}
