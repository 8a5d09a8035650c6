/*
 * Hosts the photo-enhancement flow as one Decompose child stack, built from a single
 * StackNavigation of Config values. childStack calls child() for each config that enters the
 * stack, and child() wraps the component from the matching injected factory in an
 * EnhanceContract.ContentState. Each child gets callbacks that lead back into this class's
 * navigation methods. Some push a screen on top of the current one, while others replace the whole
 * stack with the root plus the target. The root comes from resolveConfig(), and a crop detour
 * stores a CropResult that later decides where the cropped images go.
 */
package com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance

import android.net.Uri
import android.os.Parcelable
import ads.InterstitialAdController
import app.photoselect.PhotoPickerFactory
import app.blur.BlurComponentFactory
import changebackground.ChangeBackgroundComponentFactory
import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.router.stack.ChildStack
import com.arkivanov.decompose.router.stack.StackNavigation
import com.arkivanov.decompose.router.stack.childStack
import com.arkivanov.decompose.router.stack.pop
import com.arkivanov.decompose.router.stack.replaceAll
import com.arkivanov.decompose.value.Value
import com.arkivanov.essenty.backhandler.BackHandler
import com.arkivanov.essenty.instancekeeper.InstanceKeeper
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.essenty.statekeeper.StateKeeper
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.entities.SaveResult
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.EnhanceMode
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.PreviewImageComponent
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.util.products.PaywallInfo
import comparison.ComparisonComponentFactory
import app.crop.CropComponentFactory
import app.settings.FeatureRepository
import kotlinx.parcelize.Parcelize
import app.enhance.mainfeatures.MainComponentFactory
import app.picture.pushIfDifferent
import app.enhance.preview.EnhancePreviewFactory
import app.enhance.selectfeature.SelectFeatureComponentFactory
import selectimage.SelectImageComponentFactory
import photo.settings.model.Design
import photo.settings.model.GallerySource
import app.share.ShareComponentFactory

/**
 * Besides the factories, it takes the settings repository that picks the root screen, the ad
 * controller, and three callbacks that leave this flow: settings, paywall and rate. openRate is
 * not used in the code below.
 */
class EnhanceComponentImpl(
    private val componentContext: ComponentContext,
    private val interactor: FeatureRepository,
    private val advertisingManager: InterstitialAdController,
    private val selectImageFactory: SelectImageComponentFactory,
    private val mainFeatureFactory: MainComponentFactory,
    private val selectFeatureFactory: SelectFeatureComponentFactory,
    private val previewImageFactory: EnhancePreviewFactory,
    private val comparisonFactory: ComparisonComponentFactory,
    private val changeBackgroundFactory: ChangeBackgroundComponentFactory,
    private val blurFactory: BlurComponentFactory,
    private val shareFactory: ShareComponentFactory,
    private val cropFactory: CropComponentFactory,
    private val avatarsFactory: PhotoPickerFactory,
    private val onOpenSettingsClicked: () -> Unit,
    private val openPaywall: (PaywallInfo) -> Unit,
    private val openRate: (String) -> Unit,
) : EnhanceContract, ComponentContext by componentContext {

    /**
     * Each getter reads the wrapped componentContext on every access, so these match what the
     * delegation `by componentContext` would give.
     */
    override val backHandler: BackHandler get() = componentContext.backHandler
    override val lifecycle: Lifecycle get() = componentContext.lifecycle
    override val instanceKeeper: InstanceKeeper get() = componentContext.instanceKeeper
    override val stateKeeper: StateKeeper get() = componentContext.stateKeeper

    /**
     * Installs two empty lambdas as the ad controller's failure callbacks, so any callbacks set
     * there before no longer run. The navigation stack is left untouched.
     */
    override fun dismiss() {
        advertisingManager.setFailureCallbacks({}, {})
    }

    /**
     * Configs are Parcelable, but the stack below is built without a serializer, so it is not
     * saved through stateKeeper: after process death the flow starts again from the root.
     */
    sealed interface Config : Parcelable {

        @Parcelize
        data object SelectImage : Config

        @Parcelize
        data object MainFeature : Config

        @Parcelize
        class PreviewImage(val uri: Uri, val enhanceMode: EnhanceMode) : Config

        @Parcelize
        class SelectFeature(val uri: Uri) : Config

        /**
         * Every crop entry point builds this config. uris holds one image from Preview and
         * Features, and after then before from Compare. features is null when opened from feature
         * selection, and cropResult picks where the cropped list goes.
         */
        @Parcelize
        class Crop(
            val uris: List<Uri>,
            val features: String?,
            val placement: String,
            val cropResult: CropResult,
        ) : Config

        /**
         * rewarded reaches the comparison component as compareEnabled. It is false when the entry
         * is rebuilt after a crop.
         */
        @Parcelize
        class ComparisonChild(
            val before: Uri, val after: Uri, val feature: String, val rewarded: Boolean,
        ) : Config

        @Parcelize
        class BlurBackgroundChild(
            val before: Uri, val after: Uri, val feature: String, val rewarded: Boolean,
        ) : Config

        /**
         * rewarded is handed to the background editor as isOpenedFromEditorScreen.
         */
        @Parcelize
        class EditBackgroundChild(
            val before: Uri, val after: Uri, val feature: String, val rewarded: Boolean,
        ) : Config

        /**
         * design is handed to the share component as its source.
         */
        @Parcelize
        class Share(
            val saveResult: SaveResult, val feature: String, val design: String?,
        ) : Config

        /**
         * uri is null when opened from the main feature screen and set when opened from feature
         * selection.
         */
        @Parcelize
        class Avatars(val uri: Uri?) : Config
    }

    /**
     * Carried inside Config.Crop so that handleCropResult knows, once cropping ends, which screen
     * to rebuild and with which EnhanceMode.
     */
    @Parcelize
    sealed class CropResult : Parcelable {
        @Parcelize
        data class Compare(val enhanceMode: EnhanceMode, val before: Uri) : CropResult()

        @Parcelize
        data object Features : CropResult()

        @Parcelize
        data class Preview(val enhanceMode: EnhanceMode) : CropResult()
    }

    /**
     * The only navigator in this class. Every push, pop and replaceAll goes through it, and state
     * observes it.
     */
    private val navigator = StackNavigation<Config>()

    /**
     * serializer is null, so the stack is not written to stateKeeper. handleBackButton = true lets
     * the system back button pop the top child while more than one entry is present.
     */
    override val state: Value<ChildStack<*, EnhanceContract.ContentState>> =
        childStack(
            source = navigator,
            serializer = null,
            initialConfiguration = resolveConfig(),
            key = "DefaultChildStack",
            handleBackButton = true,
            childFactory = ::child,
        )

    /**
     * Runs again on every replaceAll, so a change to interactor.design takes effect at the next
     * full replacement. For example, Design.Features gives MainFeature, and either gallery source
     * gives SelectImage.
     */
    private fun resolveConfig(): Config = when (interactor.design) {
        Design.Features -> Config.MainFeature
        GallerySource.CustomGallery,
        GallerySource.SystemGallery,
        -> Config.SelectImage
    }

    /**
     * Shared back action for every child. Decompose's pop leaves a one-entry stack as it is.
     */
    private fun onBackClicked() = navigator.pop()

    // The comparison and editor screens name where the paywall was opened from; that
    // opens the limits paywall with this source.
    private fun openLimitsPaywall(source: String) = openPaywall(PaywallInfo.Limits(source))

    /**
     * uris is the list the crop screen returns. Compare reads two entries, so a list shorter than
     * two throws IndexOutOfBoundsException, and first() on an empty list throws
     * NoSuchElementException.
     */
    private fun handleCropResult(uris: List<Uri>, result: CropResult) {
        when (result) {
            is CropResult.Compare -> showComparisonResult(uris[0], uris[1], result.enhanceMode)
            CropResult.Features -> openFeatures(uris.first())
            is CropResult.Preview -> showPreviewResult(uris.first(), result.enhanceMode)
        }
    }

    // The cropped list holds the result image first and the original second.
    private fun showComparisonResult(after: Uri, before: Uri, enhanceMode: EnhanceMode) {
        // The rewarded flag is always false here. After a crop started on a comparison entered
        // with rewarded = true, the rebuilt comparison gets compareEnabled = false.
        navigator.replaceAll(
            resolveConfig(),
            Config.ComparisonChild(before, after, EnhanceMode.featureName(enhanceMode), false),
        )
    }

    /**
     * Resulting stack is [root, SelectFeature(uri)], so back from the features screen goes to the
     * root.
     */
    private fun openFeatures(uri: Uri) {
        navigator.replaceAll(resolveConfig(), Config.SelectFeature(uri))
    }

    /**
     * Rebuilds the stack so the preview has the usual path beneath it. With Design.Features the
     * stack becomes [MainFeature, PreviewImage(uri)]. With a gallery source it becomes
     * [SelectImage, SelectFeature(uri), PreviewImage(uri)], so back from the preview goes to
     * feature selection.
     */
    fun showPreviewResult(uri: Uri, enhanceMode: EnhanceMode) {
        val config = resolveConfig()
        val configs = mutableListOf<Config>(config, Config.PreviewImage(uri, enhanceMode))
        // Without the main feature screen, the feature selection sits between root and preview.
        if (config is Config.SelectImage) {
            configs.add(1, Config.SelectFeature(uri))
        }
        // replaceAll takes varargs, so the list is spread into an array.
        navigator.replaceAll(*configs.toTypedArray())
    }

    /**
     * Used when the avatars screen picks an image. Unlike showPreviewResult, it never inserts
     * SelectFeature, so back from this preview always goes straight to the root.
     */
    fun replaceOnPreview(uri: Uri, enhanceMode: EnhanceMode) {
        navigator.replaceAll(resolveConfig(), Config.PreviewImage(uri = uri, enhanceMode = enhanceMode))
    }

    /**
     * This and the three methods after it drop every screen above the root, such as preview or
     * crop. Back from the opened screen therefore returns to the root, not to the screen that
     * opened it.
     */
    fun openImageComparison(before: Uri, after: Uri, feature: String, rewarded: Boolean) {
        navigator.replaceAll(resolveConfig(), Config.ComparisonChild(before, after, feature, rewarded))
    }

    fun openBlur(before: Uri, after: Uri, feature: String, rewarded: Boolean) {
        navigator.replaceAll(resolveConfig(), Config.BlurBackgroundChild(before, after, feature, rewarded))
    }

    fun openEditBackground(before: Uri, after: Uri, feature: String, rewarded: Boolean) {
        navigator.replaceAll(resolveConfig(), Config.EditBackgroundChild(before, after, feature, rewarded))
    }

    /**
     * Also reached from comparison, blur and edit-background, replacing those screens as well.
     */
    fun openShare(saveResult: SaveResult, feature: String, design: String?) {
        navigator.replaceAll(resolveConfig(), Config.Share(saveResult, feature, design))
    }

    /**
     * Hands the current state and a new config to pushIfDifferent. PreviewImage, SelectFeature,
     * Avatars and Crop are plain classes, so two instances with equal fields are not equal under
     * equals.
     */
    fun openPreviewImage(uri: Uri, enhanceMode: EnhanceMode) =
        pushIfDifferent(navigator, state, Config.PreviewImage(uri, enhanceMode))

    fun openSelectFeature(uri: Uri) =
        pushIfDifferent(navigator, state, Config.SelectFeature(uri))

    fun openAvatars(uri: Uri?) =
        pushIfDifferent(navigator, state, Config.Avatars(uri))

    /**
     * The crop screen goes on top of the current one, so backing out of it returns there
     * unchanged. A finished crop instead runs handleCropResult, which replaces the whole stack.
     */
    fun openCrop(uris: List<Uri>, features: String?, placement: String, cropResult: CropResult) =
        pushIfDifferent(
            navigator,
            state,
            Config.Crop(uris, features, placement, cropResult),
        )


    // ── Child creation ───────────────────────────────────────────────────────

    private fun child(config: Config, context: ComponentContext): EnhanceContract.ContentState =
        when (config) {
            // childStack calls child whenever a config becomes part of the stack. The when is an
            // exhaustive expression over the sealed Config, so any new Config subtype will not
            // compile until it has a branch here.
            Config.SelectImage ->
                EnhanceContract.ContentState.SelectImageState(
                    component = createSelectImage(context),
                )
            Config.MainFeature ->
                EnhanceContract.ContentState.MainFeatureState(
                    component = createMainFeature(context),
                )
            is Config.PreviewImage ->
                EnhanceContract.ContentState.PreviewState(
                    component = createPreviewImage(
                        componentContext = context,
                        uri = config.uri,
                        enhanceMode = config.enhanceMode,
                    ),
                )
            is Config.SelectFeature ->
                EnhanceContract.ContentState.SelectFeatureState(
                    component = createSelectFeature(
                        componentContext = context,
                        uri = config.uri,
                    ),
                )
            is Config.Crop ->
                EnhanceContract.ContentState.CropState(
                    component = createCrop(context, config.uris, config.features, config.placement, config.cropResult),
                )
            is Config.ComparisonChild ->
                EnhanceContract.ContentState.ComparisonState(
                    component = createComparison(context, config.before, config.after, config.feature, config.rewarded),
                )
            is Config.BlurBackgroundChild ->
                EnhanceContract.ContentState.BlurBackgroundState(
                    component = createBlurBackground(context, config.before, config.after, config.feature, config.rewarded),
                )
            is Config.EditBackgroundChild ->
                EnhanceContract.ContentState.EditBackgroundState(
                    component = createEditBackground(context, config.before, config.after, config.feature, config.rewarded),
                )
            is Config.Share ->
                EnhanceContract.ContentState.ShareState(
                    component = createShare(context, config.saveResult, config.feature, config.design),
                )
            is Config.Avatars ->
                EnhanceContract.ContentState.AvatarsState(
                    component = createAvatars(context, config.uri),
                )
        }

    // ── Component factories ──────────────────────────────────────────────────

    private fun createMainFeature(componentContext: ComponentContext) =
        mainFeatureFactory.create(
            componentContext = componentContext,
            openAvatars = { openAvatars(null) },
            openPreview = ::openPreviewImage,
            onOpenSettingsClicked = onOpenSettingsClicked,
            openPaywall = openPaywall,
        )

    /**
     * Cropping from the preview sends the single uri with placement "Preview" and
     * CropResult.Preview(enhanceMode). For example, cropping image U in a given mode ends with
     * showPreviewResult(croppedU, mode). The comparison, background and blur callbacks forward
     * their four arguments unchanged.
     */
    private fun createPreviewImage(componentContext: ComponentContext, uri: Uri, enhanceMode: EnhanceMode): PreviewImageComponent =
        previewImageFactory.createComponent(
            componentContext = componentContext,
            uri = uri,
            enhanceMode = enhanceMode,
            onBackClicked = ::onBackClicked,
            onCropClicked = {
                openCrop(listOf(uri), EnhanceMode.featureName(enhanceMode), "Preview", CropResult.Preview(enhanceMode))
            },
            openPaywall = openPaywall,
            openImageComparison = { before, after, feature, rewarded ->
                openImageComparison(before, after, feature, rewarded)
            },
            openEditBackground = { before, after, feature, rewarded ->
                openEditBackground(before, after, feature, rewarded)
            },
            openBlur = { before, after, feature, rewarded ->
                openBlur(before, after, feature, rewarded)
            },
        )

    /**
     * Cropping here sends features = null and CropResult.Features, so the cropped image reopens
     * this screen through openFeatures. Avatars opened from here receive the lambda's argument.
     */
    private fun createSelectFeature(componentContext: ComponentContext, uri: Uri) =
        selectFeatureFactory.create(
            componentContext = componentContext,
            uri = uri,
            openAvatars = { openAvatars(it) },
            openPreview = ::openPreviewImage,
            onBackClicked = ::onBackClicked,
            onCropClicked = { openCrop(listOf(uri), null, "Features", CropResult.Features) },
        )

    /**
     * The factory is invoked as a function. Picking an image pushes SelectFeature on top of
     * SelectImage rather than replacing the stack.
     */
    private fun createSelectImage(componentContext: ComponentContext) =
        selectImageFactory(
            componentContext = componentContext,
            onImageClicked = { uri ->
                openSelectFeature(uri)
            },
            onOpenSettingsClicked = onOpenSettingsClicked,
            openPaywall = openPaywall,
        )

    /**
     * The crop list is listOf(after, before), which is the order handleCropResult reads back as
     * uris[0] = after and uris[1] = before. The mode is rebuilt from the feature string with
     * EnhanceMode.fromFeatureName, and paywall requests go to the limits paywall with the
     * comparison's source.
     */
    private fun createComparison(context: ComponentContext, before: Uri, after: Uri, feature: String, rewarded: Boolean) =
        comparisonFactory.create(
            componentContext = context, beforeImage = before, afterImage = after, feature = feature, compareEnabled = rewarded,
            onBackClicked = ::onBackClicked,
            openShare = ::openShare,
            openPaywall = ::openLimitsPaywall,
            openPreview = ::openPreviewImage,
            openCrop = {
        openCrop(
            listOf(after, before), feature, "Compare",
            CropResult.Compare(EnhanceMode.fromFeatureName(feature), before),
        )
    },
        )

    // The blur factory takes the two images in after/before order.
    private fun createBlurBackground(context: ComponentContext, before: Uri, after: Uri, feature: String, rewarded: Boolean) =
        blurFactory.create(
            context, after, before, feature, rewarded,
            ::onBackClicked,
            ::openShare,
            ::openLimitsPaywall,
        )

    /**
     * A selected image replaces the stack with the root plus a preview through replaceOnPreview,
     * so the avatars screen is gone afterwards.
     */
    private fun createAvatars(context: ComponentContext, uri: Uri?) =
        avatarsFactory.create(
            componentContext = context, uri = uri,
            onBackClicked = ::onBackClicked,
            onImageSelected = ::replaceOnPreview,
        )

    /**
     * Back pops to the screen beneath, share replaces the stack, and paywall requests open the
     * limits paywall.
     */
    private fun createEditBackground(context: ComponentContext, before: Uri, after: Uri, feature: String, rewarded: Boolean) =
        changeBackgroundFactory.createComponent(
            componentContext = context, beforeImage = before, afterImage = after, feature = feature, isOpenedFromEditorScreen = rewarded,
            onBackClicked = ::onBackClicked,
            openShare = ::openShare,
            openPaywall = ::openLimitsPaywall,
        )

    /**
     * cropResult is captured in the onResult lambda, so the destination is fixed when the crop
     * config is created. features is handed to the crop component as its source.
     */
    private fun createCrop(context: ComponentContext, uris: List<Uri>, features: String?, placement: String, cropResult: CropResult) =
        cropFactory.create(componentContext = context, uris = uris, source = features, placement = placement,
            onResult = { handleCropResult(it, cropResult) },
            onBack = ::onBackClicked)

    /**
     * Back pops to whatever sits below the share entry. openShare always builds it on top of the
     * root, so that is the root screen.
     */
    private fun createShare(componentContext: ComponentContext, saveResult: SaveResult, feature: String, design: String?) =
        shareFactory.create(
            componentContext = componentContext,
            saveResult = saveResult,
            feature = feature,
            source = design,
            onBackClicked = ::onBackClicked,
        )
}
