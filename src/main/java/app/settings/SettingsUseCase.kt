/*
 * Forwards whether the remove-object hint should show, and hides it when syncSettings runs.
 */
package app.settings

import db.SettingsRepository

class SettingsUseCase(
    val settingsRepository: SettingsRepository
) {
    suspend fun fetchSettings() = settingsRepository.shouldShowRemoveObjectHint()
    suspend fun syncSettings() {
        settingsRepository.hideRemoveObjectHint()
    }
}
