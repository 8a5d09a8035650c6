/*
 * Reads the design and the feature list from the settings repository on every access and caches
 * nothing. featureIds returns the same list as enabledModeIds.
 */
package app.settings

import db.SettingsRepository
import photo.settings.model.Design

/**
 * The main screen design and the features to offer, as stored from remote config.
 */
class FeatureRepository(
    private val settingsRepository: SettingsRepository
) {
    /** Re-parsed from the stored string on every read. */
    val design: Design
        get() = Design.fromDesign(settingsRepository.rawDesign())

    /** The feature ids to offer, in order; null or empty means all of them. */
    val enabledModeIds: List<String>?
        get() = settingsRepository.getFeatureIds()

    fun featureIds(): List<String>? = enabledModeIds
}
