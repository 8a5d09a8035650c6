/*
 * Declares the settings store the app reads and writes. It covers one-time flags for hints,
 * onboarding and first launch, the theme mode with a Flow of changes, rate-dialog state paired
 * with a DataVersion, the foreground-paywall schedule, and remote-config values. The fetch-style
 * calls read one remote value, store it and return it. Plain getters such as getEnhanceLimit can
 * give null until the matching remote value has been stored. Some getters are plain functions and
 * the others suspend, so only the suspend ones need a coroutine.
 */
package db

import kotlinx.coroutines.flow.Flow
import photo.settings.model.DataVersion
import photo.settings.model.NotificationsInfo

/**
 * The app's stored settings, and the remote-config values copied into them at start;
 * implemented by app.data.CacheBackedRepository.
 */
interface SettingsRepository {
    // Rate dialog: the version it was last shown for, and the stars given with the version.
    suspend fun loadRateShown(): DataVersion<Boolean>?
    suspend fun loadRating(): DataVersion<Int>?
    fun storeRating(data: DataVersion<Int>)
    fun storeRateShown(data: DataVersion<Boolean>)

    /** Seconds between interstitial ads. */
    suspend fun delaySeconds(): Int
    /** The main screen design ("features", "custom_gallery" or "system_gallery"). */
    fun rawDesign(): String
    /** The free enhances allowed, or null before the remote value is stored. */
    fun getEnhanceLimit(): Int?
    /** The feature ids to offer, in order, or null for all. */
    fun getFeatureIds(): List<String>?
    suspend fun isWatermarkEnabled(): Boolean
    suspend fun getShareDesign(): String?
    suspend fun isStoragePermissionRequired(): Boolean
    /**
     * A plain read of the stored premium flag, one of the values clearCache resets.
     */
    fun isPremium(): Boolean

    // Remove-object hint: shown until hidden once.
    suspend fun shouldShowRemoveObjectHint(): Boolean
    /**
     * Once this runs, shouldShowRemoveObjectHint gives false until clearCache resets the hints.
     */
    suspend fun hideRemoveObjectHint()

    // Change-background hint: shown until hidden once.
    suspend fun shouldShowHint(): Boolean
    /**
     * Once this runs, shouldShowHint gives false until clearCache resets the hints.
     */
    suspend fun markHintShown()

    // Theme: 0 light, 1 dark, 2 system.
    fun observeMode(): Flow<Int>
    /**
     * A one-off read of the value that observeMode emits, 0, 1 or 2 as in the scheme above.
     */
    fun getMode(): Int
    suspend fun saveMode(mode: Int)

    /** True on the first launch, until clearFirstLaunch. */
    suspend fun isFirstLaunch(): Boolean
    /**
     * After this call isFirstLaunch gives false. Only a reset to the first-launch values can bring
     * it back.
     */
    suspend fun clearFirstLaunch()
    /** Free space on the data partition, in MiB. */
    suspend fun getFreeSpaceMiB(): Long
    /** True once onboarding is passed. */
    fun isOnboardingPassed(): Boolean
    /** The install's attribution status ("Organic"...), or null before it is known. */
    suspend fun getAttributionStatus(): String?

    // Foreground paywall: allowed or not, last shown at, and hours to wait (-1: never again).
    fun isEnabled(): Boolean
    suspend fun setEnabled(enabled: Boolean)
    suspend fun resetSettings()
    suspend fun getLastEventTime(): Long?
    suspend fun getCooldownHours(): Float
    /**
     * Stores the time of the last show, which getLastEventTime reads back and which is null before
     * any show. With getCooldownHours, another show is due once that many hours have passed since
     * this time, unless the value is -1.
     */
    suspend fun updateTimestamp(time: Long)

    /** Resets the user's data (premium, counts, rate, features, hints) to the first-launch values. */
    suspend fun clearCache()
    /** Resets the stored settings to their defaults. */
    suspend fun flushPending()

    // Each reads one remote-config value, stores it and gives it back.
    suspend fun fetchAdType(): String // ad_type
    suspend fun fetchFeaturesList(): String // features_list
    /**
     * The value is returned as a Float, the same type getCooldownHours returns.
     */
    suspend fun migrateSettings(): Float // foregroundPaywallTimeout
    suspend fun backupSettings(): Int // free_enhances
    suspend fun fetchInterstitialDelay(): Int // interstitial_delay
    suspend fun fetchMainScreenDesign(): String // main_screen_design
    /**
     * The only remote value returned as a structured NotificationsInfo instead of a primitive.
     */
    suspend fun fetchFreeUserNotifications(): NotificationsInfo // free_user_notifications
    suspend fun fetchShareScreenDesign(): String // share_screen_design
    suspend fun validateSettings(): Boolean // safe_paywall
    suspend fun exportSettings(): Boolean // watermark
    suspend fun fetchRequestStoragePermission(): Boolean // request_storage_permission
    // Read from remote config only.
    suspend fun getAbTestName(): String
    /**
     * Returned as an unparsed String, so comparing it with the running app's version is left to
     * the caller.
     */
    suspend fun getMinAppVersion(): String
}
