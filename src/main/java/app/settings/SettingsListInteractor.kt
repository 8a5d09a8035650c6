/*
 * Turns stored integer theme codes into Theme values, as a stream or one read, and passes user-id
 * and enhancement-clearing calls to the auth and enhance repositories.
 */
package app.settings

import db.AuthRepository
import db.EnhanceRepository
import db.SettingsRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import photo.settings.model.Theme

// Interactor for the settings list: theme mode and related operations
class SettingsListInteractor(
    private val settingsRepository: SettingsRepository,
    private val enhanceRepository: EnhanceRepository,
    private val authRepository: AuthRepository
) {
    /**
     * Codes outside 0..2 fall back to System, so a stored 5 emits System rather than null.
     */
    fun observeModes(): Flow<Theme> = settingsRepository.observeMode().map { mode -> toSettingsMode(mode) ?: Theme.System }

    fun getCurrentMode(): Theme = toSettingsMode(settingsRepository.getMode()) ?: Theme.System

    suspend fun saveMode(mode: Int) = settingsRepository.saveMode(mode)

    suspend fun getUserId() = authRepository.getUserId()
    fun clearEnhancements() = enhanceRepository.clearEnhancements()

    /**
     * Returns null for unknown codes so each caller picks its own fallback.
     */
    fun toSettingsMode(mode: Int): Theme? {
        return when (mode) {
            0 -> Theme.Light
            1 -> Theme.Dark
            2 -> Theme.System
            else -> null
        }
    }
}
