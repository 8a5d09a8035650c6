/*
 * Reads and stores two version records in SettingsRepository, a count with a version and a seen
 * flag with a version, and combines them in isUpdateRequired; getAuthToken only forwards the user
 * id from AuthRepository.
 */
package app.settings

import app.text.parseVersion
import db.AuthRepository
import db.SettingsRepository
import photo.settings.model.DataVersion
import photo.settings.model.Polarity

class AppVersionUseCase(
    val settingsRepository: SettingsRepository,
    val authRepository: AuthRepository
) {
    suspend fun loadStatus() = settingsRepository.loadRateShown()
    suspend fun loadSettings() = settingsRepository.loadRating()
    fun saveVersion(count: Int, version: String) {
        settingsRepository.storeRating(
            DataVersion(count, version)
        )
    }
    fun markVersionSeen(version: String) {
        settingsRepository.storeRateShown(
            DataVersion(true, version)
        )
    }
    suspend fun getAuthToken() = authRepository.getUserId()
    suspend fun isLatestVersion(version: String): Boolean {
        // With no seen record stored this returns false; otherwise both strings go through
        // parseVersion and the results are compared for equality.
        val status = loadStatus() ?: return false
        val latest = status.version.parseVersion()
        return version.parseVersion() == latest
    }
    /**
     * Stars of 4 or more are Positive; anything lower, including 0 or negatives, is Negative.
     */
    fun getPolarity(stars: Int) = if (stars >= 4) Polarity.Positive else Polarity.Negative
    suspend fun isUpdateRequired(version: String): Boolean {
        val isLatest = isLatestVersion(version)
        // A stored count of 4 or more always gives false; otherwise, or with nothing stored, the
        // result is true exactly when the version differs from the seen one.
        val stored = loadSettings() ?: return !isLatest
        if (getPolarity(stored.data) == Polarity.Positive) {
            return false
        }
        return !isLatest
    }
}
