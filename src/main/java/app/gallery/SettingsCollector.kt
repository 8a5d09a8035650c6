/*
 * Turns each Preferences snapshot into one BlockingSettings, fills absent keys with defaults, and
 * emits it to the wrapped collector. Both premium and onboarding default to false, while safe
 * paywall defaults to true. Limits default to 0, theme to the index of Theme.System, design to
 * "custom_gallery" and ad type to "rewarded". featuresList, freeEnhances and afStatus pass through
 * as null.
 */
package app.gallery

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

import photo.settings.model.BlockingSettings
import photo.settings.model.Theme
import photo.settings.model.indexOf

internal class SettingsCollector(
    private val collector: FlowCollector<BlockingSettings>,
) : FlowCollector<Preferences> {
    override suspend fun emit(preferences: Preferences) {
        val hasPremium = preferences[AppPreferences.PreferenceKeys.hasPremium] ?: false
        val featuresList = preferences[AppPreferences.PreferenceKeys.featuresList]
        val limits = preferences[AppPreferences.PreferenceKeys.limits] ?: 0
        // Theme is stored as an index, not as a Theme value.
        val theme = preferences[AppPreferences.PreferenceKeys.theme] ?: Theme.System.indexOf()
        val freeEnhances = preferences[AppPreferences.PreferenceKeys.freeEnhances]
        val passedOnboarding = preferences[AppPreferences.PreferenceKeys.passedOnboarding] ?: false
        val safePaywallEnabled = preferences[AppPreferences.PreferenceKeys.safePaywall] ?: true
        val afStatus = preferences[AppPreferences.PreferenceKeys.afStatus]
        var mainScreenDesign = preferences[AppPreferences.PreferenceKeys.mainScreenDesign]
        if (mainScreenDesign == null) {
            mainScreenDesign = "custom_gallery"
        }
        val storedAdType = preferences[AppPreferences.PreferenceKeys.adType]
        val adType = if (storedAdType == null) "rewarded" else storedAdType
        // emit suspends until the downstream collector has handled the value, so the upstream
        // Preferences flow waits for it too.
        collector.emit(
            BlockingSettings(
                hasPremium = hasPremium,
                featureList = featuresList,
                cachedLimits = limits,
                theme = theme,
                freeLimits = freeEnhances,
                isOnboardingPassed = passedOnboarding,
                isSafePaywallEnable = safePaywallEnabled,
                afStatus = afStatus,
                mainScreenDesign = mainScreenDesign,
                adType = adType,
            ),
        )
    }
}
