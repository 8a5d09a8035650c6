/*
 * Builds the preview-image screen component on demand. The constructor captures ten long-lived
 * services once. createComponent then pairs them with per-screen inputs (the component context,
 * the image Uri and the enhance mode) and with the caller's navigation callbacks, and hands
 * everything to DefaultPreviewImageComponent. The factory keeps no state beyond those references
 * and invokes none of the callbacks; it only passes them through for the component to call later,
 * so each call is independent of earlier ones.
 */
package app.enhance.preview

import android.net.Uri
import ads.InterstitialAdController
import analytics2.Analytics
import app.feedback.ads.ErrorMessageProvider
import app.feedback.ads.RemoteFileLoader
import app.idphoto.preview.PreviewComponentFactory
import app.image.process.ConnectivityMonitor
import app.settings.EnhanceUseCase
import upscale.UpscaleComponentFactory
import com.arkivanov.decompose.ComponentContext
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.DefaultPreviewImageComponent
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.EnhanceMode
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.PreviewImageComponent
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.util.products.PaywallInfo
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.util.products.PaywallRepository
import removeobject.RemoveObjectComponentFactory

/**
 * All ten services are private and only createComponent reads them, so callers cannot reach them
 * through the factory. Arguments are passed by name because openImageComparison,
 * openEditBackground and openBlur share the type (Uri, Uri, String, Boolean) -> Unit. A positional
 * swap of any two would still compile and send the user to the wrong screen, and named arguments
 * keep the mapping right if the component's parameter order changes.
 */
class EnhancePreviewFactory(
    private val interactor: EnhanceUseCase,
    private val errorHandler: ErrorMessageProvider,
    private val cacheManager: RemoteFileLoader,
    private val analytics: Analytics,
    private val productsManager: PaywallRepository,
    private val advertisingManager: InterstitialAdController,
    private val networkManager: ConnectivityMonitor,
    private val idPhotoFactory: PreviewComponentFactory,
    private val removeObjectFactory: RemoveObjectComponentFactory,
    private val upscaleFactory: UpscaleComponentFactory,
) {
    /**
     * Each call builds a new DefaultPreviewImageComponent, and every one gets the same dependency
     * instances. The return type is PreviewImageComponent, so callers depend only on that
     * interface and not on the concrete class. The three open* callbacks take the before and
     * after images, the feature name and whether the result was unlocked by a rewarded ad.
     */
    fun createComponent(
        componentContext: ComponentContext,
        uri: Uri,
        enhanceMode: EnhanceMode,
        onBackClicked: () -> Unit,
        onCropClicked: () -> Unit,
        openPaywall: (PaywallInfo) -> Unit,
        openImageComparison: (Uri, Uri, String, Boolean) -> Unit,
        openEditBackground: (Uri, Uri, String, Boolean) -> Unit,
        openBlur: (Uri, Uri, String, Boolean) -> Unit,
    ): PreviewImageComponent = DefaultPreviewImageComponent(
        componentContext = componentContext,
        uri = uri,
        enhanceMode = enhanceMode,
        onBackClicked = onBackClicked,
        onCropClicked = onCropClicked,
        openPaywall = openPaywall,
        openImageComparison = openImageComparison,
        openEditBackground = openEditBackground,
        openBlur = openBlur,
        interactor = interactor,
        errorHandler = errorHandler,
        cacheManager = cacheManager,
        analytics = analytics,
        productsManager = productsManager,
        advertisingManager = advertisingManager,
        networkManager = networkManager,
        idPhotoFactory = idPhotoFactory,
        removeObjectFactory = removeObjectFactory,
        upscaleFactory = upscaleFactory,
    )
}
