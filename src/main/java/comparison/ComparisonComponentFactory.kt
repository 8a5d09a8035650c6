/*
 * Builds comparison screens by joining four shared services held by the factory with the
 * per-screen arguments passed to create. Callers get back only the ComparisonView interface. Each
 * call makes a new component bound to the context it is given.
 */
package comparison

import android.net.Uri
import analytics2.Analytics
import app.image.process.BitmapLoader
import app.settings.SaveInteractor
import app.watermark.SaveComponentFactory
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.EnhanceMode
import app.share.ShareLauncher
import com.arkivanov.decompose.ComponentContext

class ComparisonComponentFactory(

    private val interactor: SaveInteractor,
    private val analytics: Analytics,
    private val saveComponentFactory: SaveComponentFactory,
    private val bitmapConverter: BitmapLoader

) {
    fun create(
        componentContext: ComponentContext,
        beforeImage: Uri,
        afterImage: Uri,
        feature: String,
        compareEnabled: Boolean,
        onBackClicked: () -> Unit,
        openShare: ShareLauncher,
        openPaywall: (type: String) -> Unit,
        openPreview: (uri: Uri, enhanceMode: EnhanceMode) -> Unit,
        openCrop: () -> Unit,

        ): ComparisonView {
        // The arguments are passed by position in the constructor's order, which differs from
        // create's. Any change to the constructor's parameter order must be matched here.
        return ComparisonComponent(
            componentContext,
            beforeImage,
            afterImage,
            feature,
            compareEnabled,
            openPreview,
            openPaywall,
            openShare,
            interactor,
            analytics,
            onBackClicked,
            saveComponentFactory,
            bitmapConverter,
            openCrop,
        )
    }
}
