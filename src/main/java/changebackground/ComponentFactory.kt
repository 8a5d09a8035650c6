package changebackground

import android.net.Uri
import app.image.process.BitmapLoader
import app.feedback.ads.RemoteFileLoader
import app.watermark.EnhanceComponentFactory
import app.settings.CacheEntry
import analytics2.Analytics
import q7.c_2
import share.ShareLauncher

/**
 * Holds the shared dependencies, so each createComponent call passes only the per-screen
 * arguments.
 */
class ComponentFactory(
    private val bitmapConverter: BitmapLoader,
    private val imageCacheManager: RemoteFileLoader,
    private val saveComponentFactory: EnhanceComponentFactory,
    private val interactor: CacheEntry,
    private val analytics: Analytics,
    private val layerCalculator: TransformCalculator,
    private val bitmapFilter: BitmapFilter
) {
    fun createComponent(
        componentContext: c_2,
        beforeImage: Uri,
        afterImage: Uri,
        feature: String,
        isOpenedFromEditorScreen: Boolean,
        onBackClicked: () -> Unit,
        openShare: ShareLauncher,
        openPaywall: (AppFeatureId) -> Unit
    ): EditorView {
        // Each call returns a new component. Several names change on the way: onBackClicked
        // becomes onBackScreenClicked, openShare becomes onOpenShareScreen, openPaywall becomes
        // onOpenPaywallScreen, and interactor becomes settingsInteractor.
        return BackgroundEditComponent(
            componentContext = componentContext,
            beforeImage = beforeImage,
            afterImage = afterImage,
            feature = feature,
            isOpenedFromEditorScreen = isOpenedFromEditorScreen,
            onBackScreenClicked = onBackClicked,
            onOpenPaywallScreen = openPaywall,
            onOpenShareScreen = openShare,
            bitmapLoader = bitmapConverter,
            imageCacheManager = imageCacheManager,
            saveComponentFactory = saveComponentFactory,
            settingsInteractor = interactor,
            analytics = analytics,
            layerCalculator = layerCalculator,
            bitmapFilter = bitmapFilter
        )
    }
}
