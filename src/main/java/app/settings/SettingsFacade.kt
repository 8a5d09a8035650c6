package app.settings

import app.enhance.EnhanceLimiter
import db.AuthRepository
import db.EnhanceRepository
import db.SettingsRepository
import kotlinx.coroutines.flow.Flow
import photo.settings.model.Theme

// Facade over the settings-related repositories, use cases and interactors
class SettingsFacade(
    private val authRepository: AuthRepository,
    private val settingsRepository: SettingsRepository,
    private val enhanceRepository: EnhanceRepository,
    private val limitsUseCase: EnhanceLimiter,
    private val settingsListInteractor: SettingsListInteractor
) {
    suspend fun isFirstLaunch() = settingsRepository.isFirstLaunch()
    suspend fun clearFirstLaunch() = settingsRepository.clearFirstLaunch()
    suspend fun getAbTestName() = settingsRepository.getAbTestName()
    suspend fun getMinAppVersion() = settingsRepository.getMinAppVersion()
    suspend fun resetSettings() = settingsRepository.resetSettings()
    suspend fun refreshSettings() = settingsRepository.getLastEventTime()
    /**
     * Authenticated users get -1 instead of a count. Otherwise the server's used count is stored,
     * and the result is the limit minus it; it goes negative once usage passes the limit.
     */
    suspend fun getRemainingQuota(isAuth: Boolean): Int {
        if (isAuth) return -1
        val used = enhanceRepository.fetchStatus()
        enhanceRepository.setUsageCount(used)
        return limitsUseCase.limit - used
    }
    suspend fun getAttributionStatus() = settingsRepository.getAttributionStatus()

    fun observeSettingsList(): Flow<Theme> = settingsListInteractor.observeModes()

    /**
     * True with strictly more than 20 MiB free; exactly 20 gives false.
     */
    suspend fun hasEnoughFreeSpace(): Boolean = settingsRepository.getFreeSpaceMiB() > 20
    suspend fun isOnboardingPassed() = settingsRepository.isOnboardingPassed()
    /**
     * Returns false for premium users, when disabled, no event is recorded, or the cooldown is -1; only
     * then is elapsed time compared.
     */
    suspend fun isCooldownOver(): Boolean {
        if (settingsRepository.isPremium()) return false
        if (!settingsRepository.isEnabled()) return false
        val lastEvent = settingsRepository.getLastEventTime() ?: return false
        val cooldownHours = settingsRepository.getCooldownHours()

        // A cooldown of exactly -1 hours means the cooldown never ends.
        if (cooldownHours == -1f) return false
        // Hours to millis, e.g. 1.5 h gives 5,400,000 ms. Float.toInt clamps at Int.MAX_VALUE, so
        // about 596.5 hours is the most this can hold.
        val cooldownDurationMillis = (cooldownHours * 60 * 60 * 1000).toInt()

        // Check if the cooldown has passed
        return lastEvent + cooldownDurationMillis < System.currentTimeMillis()
    }
    fun isEnabled(): Boolean = settingsRepository.isEnabled()
    suspend fun updateTimestamp(time: Long) = settingsRepository.updateTimestamp(time)
    suspend fun clearCache() = settingsRepository.clearCache()
    suspend fun flushPending() = settingsRepository.flushPending()
    suspend fun setEnabled(enabled: Boolean) = settingsRepository.setEnabled(enabled)
    suspend fun signIn() = authRepository.signIn()

    suspend fun fetchAdType() = settingsRepository.fetchAdType()
    suspend fun fetchFeaturesList() = settingsRepository.fetchFeaturesList()
    suspend fun migrateSettings() = settingsRepository.migrateSettings()
    suspend fun backupSettings() = settingsRepository.backupSettings()
    suspend fun fetchInterstitialDelay() = settingsRepository.fetchInterstitialDelay()
    suspend fun fetchMainScreenDesign() = settingsRepository.fetchMainScreenDesign()

    suspend fun fetchFreeUserNotifications() = settingsRepository.fetchFreeUserNotifications()
    suspend fun fetchShareScreenDesign() = settingsRepository.fetchShareScreenDesign()
    suspend fun validateSettings() = settingsRepository.validateSettings()
    suspend fun exportSettings() = settingsRepository.exportSettings()
    suspend fun fetchRequestStoragePermission() = settingsRepository.fetchRequestStoragePermission()
}
