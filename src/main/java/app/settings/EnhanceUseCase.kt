/*
 * Builds BeforeAfterResult values by fetching an image, saving its bytes as the before side and
 * running one repository operation on the same fetched bytes for the after side. It also exposes
 * usage, limit checks and the stored delay through EnhanceLimiter and SettingsRepository.
 */
package app.settings

import app.enhance.EnhanceLimiter
import db.EnhanceRepository
import db.SettingsRepository
import photo.settings.model.BeforeAfterResult
import photo.settings.model.Design
import photo.settings.model.EditFeature

class EnhanceUseCase(
    val enhanceRepository: EnhanceRepository,
    val settingsRepository: SettingsRepository,
    val limitsUseCase: EnhanceLimiter,
) {

    val limitCount: Int
        get() = limitsUseCase.usage

    fun setLimit(data: Int) {
        limitsUseCase.setUsage(data)
    }

    /**
     * Starts from limit minus used; unlimited overrides this with -1, and excludeCurrent false
     * subtracts one more, e.g. limit 5 and used 2 give 3, or 2 when excludeCurrent is false.
     */
    fun calcRemaining(used: Int, unlimited: Boolean, excludeCurrent: Boolean): Int {
        var remaining = limitsUseCase.limit - used
        if (unlimited) {
            remaining = -1
        } else if (!excludeCurrent) {
            remaining--
        }
        return remaining
    }

    fun canEnhance(count: Int): Boolean = limitsUseCase.isBelowLimit(count)

    // The stored delay is in seconds; callers get milliseconds
    suspend fun awaitDelay(): Int = settingsRepository.delaySeconds() * 1000

    suspend fun checkLimit() = limitsUseCase.fetchStatus()

    suspend fun resolveEnhance(
        url: String,
        isLegacy: Boolean,
        isLandscape: Boolean,
        feat: EditFeature,
        width: Int? = null
    ): BeforeAfterResult {
        val bytes = when (feat) {
            // Only Avatar passes the extra fetch arguments; every other feature uses the
            // fetchImage defaults.
            EditFeature.Avatar -> enhanceRepository.fetchImage(url, 2048, 1024 * 1024, 256 * 1024)
            else -> enhanceRepository.fetchImage(url)
        }
        val beforeAfter = BeforeAfterResult(
            before = enhanceRepository.saveBytes(bytes.byteArray),
            after = when (feat) {
                // Only the first element of the avatar result is kept.
                EditFeature.Avatar -> enhanceRepository.avatar(bytes, isLegacy, isLandscape).first()
                // Blur, EditBackground and RemoveBackground all map to the same removeBackground
                // call.
                EditFeature.Blur -> enhanceRepository.removeBackground(bytes, isLegacy, isLandscape)
                EditFeature.Colorize -> enhanceRepository.colorize(bytes, isLegacy, isLandscape)
                EditFeature.EditBackground -> enhanceRepository.removeBackground(bytes, isLegacy, isLandscape)
                // Enhance always passes a null width, while Upscale passes the caller's width,
                // which defaults to null.
                EditFeature.Enhance -> enhanceRepository.enhance(bytes, isLegacy, isLandscape, null)
                // IDPhoto and RemoveObject give an empty after string here; resolveIdPhoto and
                // resolveRemoveObject take the extra inputs those operations need.
                EditFeature.IDPhoto -> ""
                EditFeature.RemoveBackground -> enhanceRepository.removeBackground(bytes, isLegacy, isLandscape)
                EditFeature.RemoveObject -> ""
                EditFeature.Upscale -> enhanceRepository.enhance(bytes, isLegacy, isLandscape, width)
            }
        )
        return beforeAfter
    }

    suspend fun resolveRemoveObject(
        uri: String,
        isLegacy: Boolean,
        isLandscape: Boolean,
        data: ByteArray,
    ): BeforeAfterResult {
        // The image is still fetched from uri for the "before" side. The data array only feeds
        // removeObject.
        val bytes = enhanceRepository.fetchImage(uri)
        return BeforeAfterResult(
            before = enhanceRepository.saveBytes(bytes.byteArray),
            after = enhanceRepository.removeObject(bytes, isLegacy, isLandscape, data),
        )
    }

    suspend fun resolveIdPhoto(
        url: String,
        isLegacy: Boolean,
        isLandscape: Boolean,
        width: Int?,
        height: Int?,
        postfix: String?,
    ): BeforeAfterResult {
        // Width, height and postfix reach createIdPhoto as given, nulls included.
        val bytes = enhanceRepository.fetchImage(url)
        return BeforeAfterResult(
            before = enhanceRepository.saveBytes(bytes.byteArray),
            after = enhanceRepository.createIdPhoto(bytes, isLegacy, isLandscape, width, height, postfix),
        )
    }

    /**
     * Rebuilt from the raw stored design on every read.
     */
    val settingsState: Design
        get() = Design.fromDesign(settingsRepository.rawDesign())

}
