/*
 * Both hint calls go straight to the settings repository, which holds whether the hint still needs
 * showing.
 */
package app.settings

import db.SettingsRepository

/**
 * The change-background hint: shown until the user dismisses it once.
 */
class ChangeBackgroundInteractor(
    private val settingsRepository: SettingsRepository
) {
    suspend fun shouldShowHint(): Boolean = settingsRepository.shouldShowHint()
    suspend fun markHintShown() = settingsRepository.markHintShown()
}
