/*
 * Combines the repository, ad controller and screen factories fixed at construction with a
 * per-call component context and three callbacks, and returns a new EnhanceComponentImpl typed as
 * EnhanceContract. Because only the context and callbacks vary between calls, one factory instance
 * can create components for several contexts. The factory keeps no state of its own beyond the
 * injected references.
 */
package app.enhance

import ads.InterstitialAdController
import app.blur.BlurComponentFactory
import app.crop.CropComponentFactory
import app.enhance.mainfeatures.MainComponentFactory
import app.enhance.preview.EnhancePreviewFactory
import app.enhance.selectfeature.SelectFeatureComponentFactory
import app.photoselect.PhotoPickerFactory
import app.settings.FeatureRepository
import app.share.ShareComponentFactory
import changebackground.ChangeBackgroundComponentFactory
import com.arkivanov.decompose.ComponentContext
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.EnhanceComponentImpl
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.EnhanceContract
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.util.products.PaywallInfo
import comparison.ComparisonComponentFactory
import selectimage.SelectImageComponentFactory

/**
 * Builds the enhance flow (main screen or gallery, feature choice, preview and the editors). It
 * holds the shared factories; the root passes the context and its settings, paywall and rate
 * callbacks.
 */
class EnhanceComponentFactory(
    private val interactor: FeatureRepository,
    private val advertisingManager: InterstitialAdController,
    private val selectImageFactory: SelectImageComponentFactory,
    private val mainFeatureFactory: MainComponentFactory,
    private val selectFeatureFactory: SelectFeatureComponentFactory,
    private val previewImageFactory: EnhancePreviewFactory,
    private val comparisonFactory: ComparisonComponentFactory,
    private val changeBackgroundFactory: ChangeBackgroundComponentFactory,
    private val shareFactory: ShareComponentFactory,
    private val cropFactory: CropComponentFactory,
    private val avatarsFactory: PhotoPickerFactory,
    private val blurFactory: BlurComponentFactory,
) {
    /**
     * Constructs a new EnhanceComponentImpl on every call and caches nothing, so two calls give
     * two separate component objects even with the same context. Every argument is passed by name,
     * so blurFactory can come before shareFactory here although it is declared last in the
     * constructor. Reordering the parameters of EnhanceComponentImpl therefore cannot silently
     * swap two factories of different types. The three callbacks are forwarded unchanged, and the
     * component decides when to invoke them.
     */
    fun create(
        componentContext: ComponentContext,
        onOpenSettingsClicked: () -> Unit,
        openPaywall: (PaywallInfo) -> Unit,
        openRate: (String) -> Unit,
    ): EnhanceContract = EnhanceComponentImpl(
        componentContext = componentContext,
        interactor = interactor,
        advertisingManager = advertisingManager,
        selectImageFactory = selectImageFactory,
        mainFeatureFactory = mainFeatureFactory,
        selectFeatureFactory = selectFeatureFactory,
        previewImageFactory = previewImageFactory,
        comparisonFactory = comparisonFactory,
        changeBackgroundFactory = changeBackgroundFactory,
        blurFactory = blurFactory,
        shareFactory = shareFactory,
        cropFactory = cropFactory,
        avatarsFactory = avatarsFactory,
        onOpenSettingsClicked = onOpenSettingsClicked,
        openPaywall = openPaywall,
        openRate = openRate,
    )
}
