/*
 * Routes a tap on an enhancement feature: it checks availability first, sends an available tap to
 * analytics, then passes control to the avatars callback or the preview callback depending on the
 * mode. Only Upscale depends on the image itself, through the size of its loaded bitmap.
 */
package app.enhance.selectfeature

import analytics2.Analytics
import android.net.Uri
import app.image.process.BitmapLoader
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.EnhanceMode

class FeatureSelectionManager(
    private val bitmapConverter: BitmapLoader,
    private val analytics: Analytics
) {
    suspend fun selectFeature(
        uri: Uri,
        mode: EnhanceMode,
        onUnavailable: () -> Unit,
        onAvatars: () -> Unit,
        onPreview: () -> Unit
    ) {
        val available = isFeatureAvailableCheck(
            uri = uri,
            mode = mode,
            onUnavailable = onUnavailable
        )
        if (!available) return

        // This is reached only after the check passes, so blocked taps are never tracked.
        trackFeatureTap(feature = mode)

        if (mode is EnhanceMode.Avatars) {
            onAvatars()
        } else {
            onPreview()
        }
    }

    fun trackFeatureTap(feature: EnhanceMode) {
        analytics.trackEventWithParams(event = "tap Feature") {
            param(key = "feature", value = EnhanceMode.featureName(mode = feature))
            param(key = "source", value = "Features")
        }
    }

    suspend fun isFeatureAvailableCheck(
        uri: Uri,
        mode: EnhanceMode,
        onUnavailable: () -> Unit
    ): Boolean {
        // ComingSoon fails without calling onUnavailable, so the caller gets no callback at all.
        if (mode == EnhanceMode.ComingSoon) return false

        if (mode == EnhanceMode.Upscale) {
            val canUpscale = isWithinSizeLimit(uri = uri)
            if (!canUpscale) {
                onUnavailable()
                return false
            }
            return true
        }

        // Every other mode is available whatever the image.
        return true
    }

    // Upscale is only offered for images of at most 999 px on each side
    private suspend fun isWithinSizeLimit(uri: Uri): Boolean {
        val bitmap = bitmapConverter.loadBitmap(uri)
        // A 1000x500 image fails because its width is over the limit.
        return bitmap.width <= 999 && bitmap.height <= 999
    }
}
