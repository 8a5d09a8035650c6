/*
 * Implements SettingsRepository by delegation: most methods read or write the cache directly, and
 * the fetch-style methods call PhotoApi, store the answer in the cache and return it. Each
 * override ties one setting to one cache or API call, so moving a setting means changing only its
 * line here.
 */
package app.data

import app.gallery.ImageRepository
import db.SettingsRepository
import photo.api.PhotoApi
import photo.settings.model.DataVersion

/**
 * Settings read from and written to the device store; the remote-config values are fetched
 * through the API and stored, so later reads work offline.
 */
class CacheBackedRepository(val cache: ImageRepository, val remote: PhotoApi) : SettingsRepository {

    /**
     * Everything from here to flushPending touches only the cache and makes no network call.
     */
    override suspend fun loadRateShown() = cache.readWasShowRate()
    override suspend fun loadRating() = cache.readRate()
    override fun storeRating(data: DataVersion<Int>) { cache.saveRate(data) }
    override fun storeRateShown(data: DataVersion<Boolean>) { cache.saveWasShowRate(data) }

    override suspend fun delaySeconds() = cache.readInterstitialDelay()
    override fun rawDesign() = cache.getMainScreenDesign()
    override fun getEnhanceLimit() = cache.getMaxCount()
    /**
     * Null when the cache has no list; otherwise the cached ids come back as a list.
     * fetchFeaturesList writes them trimmed, without blanks and without duplicates, so " a,,b,a"
     * is stored as a and b.
     */
    override fun getFeatureIds() = cache.getFeaturesList()?.toList()
    override suspend fun isWatermarkEnabled() = cache.loadTokens()
    override suspend fun getShareDesign() = cache.readShareScreenDesign()
    override suspend fun isStoragePermissionRequired() = cache.readRequestStoragePermission()
    override fun isPremium() = cache.isFeatureEnabled()

    override suspend fun shouldShowRemoveObjectHint() = cache.readRemoveObjectHint()
    override suspend fun hideRemoveObjectHint() { cache.clearRemoveObjectHint() }
    override suspend fun shouldShowHint() = cache.readChangeBackgroundHint()
    override suspend fun markHintShown() { cache.saveChangeBackgroundHint(false) }

    override fun observeMode() = cache.observeTheme()
    override fun getMode() = cache.getTheme()
    override suspend fun saveMode(mode: Int) { cache.saveTheme(mode) }

    override suspend fun isFirstLaunch() = cache.readFirstAppLaunch()
    override suspend fun clearFirstLaunch() { cache.clearFirstAppLaunch() }
    override suspend fun getFreeSpaceMiB() = cache.getAvailableStorage()
    override fun isOnboardingPassed() = cache.isOnboardingPassed()
    override suspend fun getAttributionStatus() = cache.getSource()

    override fun isEnabled() = cache.isRatingShown()
    override suspend fun setEnabled(enabled: Boolean) { cache.setAnalyticsEnabled(enabled) }
    override suspend fun resetSettings() { cache.markAllSeen() }
    override suspend fun getLastEventTime() = cache.loadSettings()
    override suspend fun getCooldownHours() = cache.loadHistory()
    override suspend fun updateTimestamp(time: Long) { cache.saveTimestamp(time) }

    override suspend fun clearCache() { cache.clearCache() }
    override suspend fun flushPending() { cache.refreshItems() }

    /**
     * Each fetch returns the API's value after storing it; if the API call throws, also never runs
     * and the stored value stays as it was.
     */
    override suspend fun fetchAdType() = remote.getAdType().also { cache.saveAdType(it) }
    /** The remote list is comma-separated feature ids, e.g. "colorize,remove_bg". */
    override suspend fun fetchFeaturesList() = remote.getFeaturesList().also { list ->
        cache.saveFeaturesList(list.split(',').map { it.trim() }.filter { it.isNotEmpty() }.toSet())
    }
    override suspend fun migrateSettings() = remote.getForegroundPaywallTimeout().also { cache.saveScale(it) }
    override suspend fun backupSettings() = remote.getFreeEnhances().also { cache.setRetention(it) }
    override suspend fun fetchInterstitialDelay() = remote.getInterstitialDelay().also { cache.saveInterstitialDelay(it) }
    override suspend fun fetchMainScreenDesign() = remote.getMainScreenDesign().also { cache.saveMainScreenDesign(it) }
    override suspend fun fetchFreeUserNotifications() = remote.getFreeUserNotifications().also { cache.saveFreeUserNotification(it) }
    override suspend fun fetchShareScreenDesign() = remote.getShareScreenDesign().also { cache.saveShareScreenDesign(it) }
    /**
     * This stores through setAnalyticsEnabled, the same cache call setEnabled uses, so whichever
     * of the two runs later decides the stored value.
     */
    override suspend fun validateSettings() = remote.getSafePaywall().also { cache.setAnalyticsEnabled(it) }
    override suspend fun exportSettings() = remote.getWatermark().also { cache.setLockEnabled(it) }
    override suspend fun fetchRequestStoragePermission() = remote.getRequestStoragePermission().also { cache.setRequestStoragePermission(it) }
    /**
     * These two go to the API on every call and store nothing, so they have no offline value.
     */
    override suspend fun getAbTestName() = remote.getAbTestName()
    override suspend fun getMinAppVersion() = remote.getMinAppVersion()
}
