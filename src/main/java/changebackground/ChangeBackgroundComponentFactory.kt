/*
 * Builds the change-background editor component. The seven services given to the constructor are
 * kept for the factory's lifetime and combined with each screen's context, image URIs, feature
 * name and navigation callbacks.
 */
package changebackground

import android.net.Uri
import app.image.process.BitmapLoader
import app.feedback.ads.RemoteFileLoader
import app.watermark.SaveComponentFactory
import app.settings.ChangeBackgroundInteractor
import analytics2.Analytics
import com.arkivanov.decompose.ComponentContext
import app.share.ShareLauncher

/**
 * Holds the shared dependencies, so each createComponent call passes only the per-screen
 * arguments.
 */
class ChangeBackgroundComponentFactory(
    private val bitmapConverter: BitmapLoader,
    private val imageCacheManager: RemoteFileLoader,
    private val saveComponentFactory: SaveComponentFactory,
    private val interactor: ChangeBackgroundInteractor,
    private val analytics: Analytics,
    private val layerCalculator: TransformCalculator,
    private val bitmapFilter: BitmapFilter
) {
    /**
     * The result is typed as EditorView, so callers depend only on that interface. Nothing is
     * cached between calls; only the constructor's services are shared, and every component
     * receives the same instances.
     */
    fun createComponent(
        componentContext: ComponentContext,
        beforeImage: Uri,
        afterImage: Uri,
        feature: String,
        isOpenedFromEditorScreen: Boolean,
        onBackClicked: () -> Unit,
        openShare: ShareLauncher,
        openPaywall: (String) -> Unit
    ): EditorView {
        // Each call returns a new component. One name changes on the way:
        // isOpenedFromEditorScreen becomes showWatermark.
        return BackgroundEditComponent(
            componentContext = componentContext,
            beforeImage = beforeImage,
            afterImage = afterImage,
            feature = feature,
            showWatermark = isOpenedFromEditorScreen,
            onBackClicked = onBackClicked,
            openPaywall = openPaywall,
            openShare = openShare,
            bitmapConverter = bitmapConverter,
            imageCacheManager = imageCacheManager,
            saveComponentFactory = saveComponentFactory,
            interactor = interactor,
            analytics = analytics,
            layerCalculator = layerCalculator,
            bitmapFilter = bitmapFilter
        )
    }
}
