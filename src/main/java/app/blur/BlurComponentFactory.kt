/*
 * Builds BlurComponent instances, keeping the shared services: analytics, the save factory, both
 * loaders and the blur filter. Callers pass only per-screen values: the context, the mask and
 * image URIs, the feature, the preview flag and the callbacks. The result is typed as
 * BlurViewModel.
 */
package app.blur

import android.net.Uri
import analytics2.Analytics
import app.feedback.ads.RemoteFileLoader
import app.image.process.BitmapLoader
import app.share.ShareLauncher
import app.watermark.SaveComponentFactory
import changebackground.BitmapFilter
import com.arkivanov.decompose.ComponentContext

class BlurComponentFactory(
    private val analytics: Analytics,
    private val saveComponentFactory: SaveComponentFactory,
    private val imageCacheManager: RemoteFileLoader,
    private val bitmapConverter: BitmapLoader,
    private val bitmapFilter: BitmapFilter,
) {
    fun create(
        componentContext: ComponentContext,
        mask: Uri,
        image: Uri,
        feature: String,
        isPreviewEnabled: Boolean,
        onBackClicked: () -> Unit,
        openShare: ShareLauncher,
        openPaywall: (String) -> Unit,
    ): BlurViewModel {
        // Arguments go in the constructor's order, so openPaywall comes before openShare, the
        // reverse of create's parameter list.
        return BlurComponent(
            componentContext,
            mask,
            image,
            feature,
            isPreviewEnabled,
            saveComponentFactory,
            onBackClicked,
            openPaywall,
            openShare,
            analytics,
            imageCacheManager,
            bitmapConverter,
            bitmapFilter,
        )
    }
}
