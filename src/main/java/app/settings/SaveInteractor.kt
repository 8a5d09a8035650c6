/*
 * Gathers the calls the save and share flow makes into one class. Each one forwards to the
 * settings repository, local storage, the limiter or the version use case, and the class keeps no
 * state of its own. isNewVersion and markVersionSeen both pass their version string to
 * AppVersionUseCase unchanged.
 */
package app.settings

import app.enhance.EnhanceLimiter
import db.LocalSource
import db.SettingsRepository

/**
 * What saving and sharing a result needs: the watermark setting, the free-use unlock, the
 * once-per-version rate dialog and the features on offer.
 */
class SaveInteractor(
    private val settingsRepository: SettingsRepository,
    private val localSource: LocalSource,
    private val limiter: EnhanceLimiter,
    private val appVersionUseCase: AppVersionUseCase
) {
    /**
     * Called when the share screen closes. Nothing is stored: the result was saved with
     * saveToGallery, and the working files stay, since the screen returns to the comparison,
     * which still reads them.
     */
    fun save() {}

    /** Whether results of free users are saved with the watermark. */
    suspend fun isEnabled(): Boolean = settingsRepository.isWatermarkEnabled()

    /** Saves to the device gallery and gives the saved image's URI. */
    suspend fun saveToGallery(bytes: ByteArray, watermark: Boolean): String = localSource.storeFile(bytes, watermark)

    /** The share screen design ("icons" or "share_button"). */
    suspend fun getShareDesign(): String? = settingsRepository.getShareDesign()

    /** True while unlocks stays under the free limit. */
    fun canUnlock(unlocks: Int): Boolean = limiter.isBelowLimit(unlocks)

    /** The free uses counted so far. */
    fun unlockCount(): Int = limiter.usage

    /** True when the rate dialog is due for this version. */
    suspend fun isNewVersion(version: String): Boolean = appVersionUseCase.isUpdateRequired(version)

    fun markVersionSeen(version: String) = appVersionUseCase.markVersionSeen(version)

    /**
     * Comes from the same source as FeatureRepository.enabledModeIds: the stored feature ids, read
     * fresh on each call.
     */
    fun enabledModeIds(): List<String>? = settingsRepository.getFeatureIds()
}
