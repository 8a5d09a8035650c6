/*
 * Drives the preview screen: the UI reads model, collects events, and sends every button to one of
 * the on...Click methods. onEnhanceClick chooses by the current paid type. It either calls process
 * directly, checks the free limit again first, or goes through showInterstitial, whose loaded ad
 * then calls process. process sends the photo along with the active feature's inputs, taken from
 * the lazily created ID photo, remove-object or upscale child. It then downloads the result and
 * navigates. uploadingState holds one overlay or error at a time.
 */
package com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import ads.InterstitialAdController
import analytics2.Analytics
import androidx.compose.ui.graphics.toArgb
import app.feedback.ads.ErrorMessageProvider
import app.feedback.ads.RemoteFileLoader
import app.idphoto.preview.PhotoEditor
import app.idphoto.preview.PreviewComponentFactory
import app.idphoto.preview.toPx
import app.image.process.ConnectivityMonitor
import app.media.MediaUtils
import app.picture.createScope
import app.settings.EnhanceUseCase
import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.childContext
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.decompose.value.Value
import com.arkivanov.decompose.value.update
import com.solsarix.ai.photo.enhancer.photoeditor.domain.entities.NetworkException
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.PreviewImageComponent.EnhancePaidType
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.PreviewImageComponent.InterstitialState
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.PreviewImageComponent.UploadingState
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.util.products.PaywallInfo
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.util.products.PaywallRepository
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.util.products.PaywallUtils
import java.net.UnknownHostException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import removeobject.RemoveObjectComponentFactory
import removeobject.RemoveObjectController
import upscale.UpscaleComponent
import upscale.UpscaleComponentFactory

/**
 * The preview of one photo for one feature. A premium user's tap runs the feature on the photo
 * API straight away; a free user runs it while the server's free-use count is below the limit,
 * otherwise after an interstitial ad, or gets the paywall when no ad shows. The result opens
 * the compare screen (change background or blur for the background features).
 */
class DefaultPreviewImageComponent(
    componentContext: ComponentContext,
    private val uri: Uri,
    private val enhanceMode: EnhanceMode,
    private val onBackClicked: () -> Unit,
    private val onCropClicked: () -> Unit,
    private val openPaywall: (PaywallInfo) -> Unit,
    private val openImageComparison: (Uri, Uri, String, Boolean) -> Unit,
    private val openEditBackground: (Uri, Uri, String, Boolean) -> Unit,
    private val openBlur: (Uri, Uri, String, Boolean) -> Unit,
    private val interactor: EnhanceUseCase,
    private val errorHandler: ErrorMessageProvider,
    private val cacheManager: RemoteFileLoader,
    private val analytics: Analytics,
    private val productsManager: PaywallRepository,
    private val advertisingManager: InterstitialAdController,
    private val networkManager: ConnectivityMonitor,
    idPhotoFactory: PreviewComponentFactory,
    removeObjectFactory: RemoveObjectComponentFactory,
    upscaleFactory: UpscaleComponentFactory,
) : PreviewImageComponent, ComponentContext by componentContext, CoroutineScope by componentContext.createScope() {

    // The label analytics, the paywall and the next screens know the feature by.
    private val feature = EnhanceMode.featureName(enhanceMode)

    /**
     * Each child is created on first use, so only the one the mode reads ever exists. Each uses
     * its own childContext key, and Decompose needs keys to be unique within this component.
     */
    override val idPhotoComponent: PhotoEditor by lazy { idPhotoFactory.create(childContext("idPhoto"), uri) }

    override val removeObjectComponent: RemoveObjectController by lazy {
        removeObjectFactory.create(childContext("removeObject"), uri)
    }

    override val upscaleComponent: UpscaleComponent by lazy { upscaleFactory.create(childContext("upscale"), uri) }

    // The saved premium flag until the subscription and the free-use count have been read.
    private val state = MutableValue(
        PreviewImageComponent.PreviewModel(
            uri = uri,
            enhancePaidType = if (productsManager.isCacheReady()) EnhancePaidType.Premium else EnhancePaidType.Free(true),
            enhanceMode = enhanceMode,
        )
    )
    /**
     * A read-only view of state; only this class writes it, and always through update.
     */
    override val model: Value<PreviewImageComponent.PreviewModel> = state

    /**
     * There is no replay and no buffer. An emit with no collector is dropped, and while collectors
     * exist, emit waits until each one has taken the event.
     */
    private val eventFlow = MutableSharedFlow<InterstitialState>()
    override val events: SharedFlow<InterstitialState> = eventFlow

    // Whether the last request was paid by an ad; null until a request has been made. Retry
    // repeats that request.
    private var lastRewarded: Boolean? = null

    // Offline and DNS failures show the network error, every other failure the provider's
    // message ("AI is busy"); both replace the processing overlay.
    private val exceptionHandler = CoroutineExceptionHandler { _, e ->
        val uploadingState = if (e is UnknownHostException || e is NetworkException) {
            UploadingState.NetworkError(dialog = true)
        } else {
            UploadingState.Error(dialog = false, message = errorHandler.errorMessageFor(e))
        }
        // This ends the Uploading or AdLoading overlay, because the failed coroutine never reaches
        // the line that would clear it.
        state.update { it.copy(uploadingState = uploadingState) }
    }

    init {
        // Sent once, when the component is created.
        analytics.trackEvent("view Preview screen") { param("feature", feature) }
        // A purchase on the paywall switches the preview to premium.
        productsManager.observeProfile()
            .onEach { updatePaidType(PaywallUtils.hasAccess(it)) }
            .catch { }
            .launchIn(this)
        // Without a connection the paid type keeps its first value; the tap checks again.
        launch(CoroutineExceptionHandler { _, _ -> }) { updatePaidType(productsManager.hasPremium()) }
    }

    /**
     * Both the profile flow and the one-off check in init call this, so whichever finishes last
     * sets the paid type. For a free user it asks the server for the count every time.
     */
    private suspend fun updatePaidType(premium: Boolean) {
        val paidType = if (premium) {
            EnhancePaidType.Premium
        } else {
            EnhancePaidType.Free(interactor.canEnhance(interactor.checkLimit()))
        }
        state.update { it.copy(enhancePaidType = paidType) }
    }

    override fun onBackClick() = onBackClicked()

    override fun onCropClick() = onCropClicked()

    override fun onDismissErrorDialog() {
        // Clearing uploadingState also removes any overlay, so the screen can be used again.
        state.update { it.copy(uploadingState = null) }
    }

    override fun onDismissNetworkErrorDialog() {
        state.update { it.copy(uploadingState = null) }
    }

    override fun onDismissUpscaleErrorDialog() {
        // This is a separate flag from uploadingState, so changing it leaves any overlay or error
        // shown there as it is.
        state.update { it.copy(upscaleErrorDialog = false) }
    }

    override fun onEnhanceClick(activity: Activity) {
        if (isUpscaleRefused()) return
        when (val paidType = model.value.enhancePaidType) {
            EnhancePaidType.Premium -> process(rewarded = false)
            is EnhancePaidType.Free -> if (!paidType.hasFreeEnhance) {
                showInterstitial(activity)
            } else {
                // The server counts the free uses, so the limit is checked again right before the
                // request. Past it, the screen is asked for its activity to show an ad.
                launch(exceptionHandler) {
                    // If checkLimit fails, the failure goes to exceptionHandler and is shown as an
                    // error.
                    if (interactor.canEnhance(interactor.checkLimit())) {
                        process(rewarded = false)
                    } else {
                        // Storing Free(false) sends the next tap straight to showInterstitial.
                        state.update { it.copy(enhancePaidType = EnhancePaidType.Free(false)) }
                        eventFlow.emit(InterstitialState.RequestInterstitial)
                    }
                }
            }
        }
    }

    override fun onRetryClick(activity: Activity) {
        val rewarded = lastRewarded
        // process stores lastRewarded before its connectivity check, so a request that stopped
        // offline still counts. After an ad-paid attempt, Retry sends again with rewarded true and
        // shows no second ad.
        if (rewarded != null) process(rewarded) else onEnhanceClick(activity)
    }

    override fun onPremiumClick(activity: Activity) {
        // Premium users run the feature. Everyone else, even with free uses left, is sent to the
        // paywall.
        if (model.value.enhancePaidType == EnhancePaidType.Premium) {
            onEnhanceClick(activity)
        } else {
            openPaywall(PaywallInfo.Limits(feature))
        }
    }

    // Upscale refuses photos over 999 px on either side with a dialog.
    private fun isUpscaleRefused(): Boolean {
        if (enhanceMode != EnhanceMode.Upscale) return false
        // With no size selected, the tap goes ahead. Example: 1000 by 800 is refused, while 999 by
        // 999 passes.
        val size = upscaleComponent.model.value.selectedOption?.size ?: return false
        val refused = size.width > 999 || size.height > 999
        if (refused) state.update { it.copy(upscaleErrorDialog = true) }
        return refused
    }

    // The ad pays for the request; when none shows, the paywall opens instead.
    private fun showInterstitial(activity: Activity) {
        // This is checked before loading, so no ad is shown for a request that could not be sent.
        if (!networkManager.isConnected()) {
            state.update { it.copy(uploadingState = UploadingState.NetworkError(dialog = true)) }
            return
        }
        // AdLoading stays until process replaces it with Uploading after onAdLoaded, or until
        // onAdFailed clears it.
        state.update { it.copy(uploadingState = UploadingState.AdLoading) }
        launch(exceptionHandler) {
            // The request runs in this component's scope, and the feature label is passed as
            // adUnitId. The callbacks either start the ad-paid request or clear the overlay and
            // open the paywall.
            advertisingManager.requestInterstitial(
                activity = activity,
                scope = this@DefaultPreviewImageComponent,
                maxTimeout = 15000L,
                repeatDelayMs = 0L,
                adUnitId = feature,
                placement = "Preview",
                onAdLoaded = { process(rewarded = true) },
                onAdFailed = {
                    state.update { it.copy(uploadingState = null) }
                    openPaywall(PaywallInfo.Limits(feature))
                },
            )
        }
    }

    // Runs the feature on the photo API, keeps the result as a local file and opens the next
    // screen with the before and after images.
    private fun process(rewarded: Boolean) {
        // Stored before anything can fail, so Retry repeats this exact request.
        lastRewarded = rewarded
        if (!networkManager.isConnected()) {
            state.update { it.copy(uploadingState = UploadingState.NetworkError(dialog = true)) }
            return
        }
        state.update { it.copy(uploadingState = UploadingState.Uploading) }
        // Read once at tap time, so a change from the profile flow during the request does not
        // change what is sent.
        val premium = model.value.enhancePaidType == EnhancePaidType.Premium
        launch(exceptionHandler) {
            val url = uri.toString()
            val result = when (enhanceMode) {
                EnhanceMode.IDPhoto -> {
                    val photo = idPhotoComponent.model.value
                    val size = photo.imageInfo?.selectedSize
                    // Without a selected size, px is null, and null width and height are sent.
                    val px = size?.unit?.toPx(size.size)
                    // The colour goes as #RRGGBB.
                    val bgColor = String.format("#%06X", 0xFFFFFF and photo.selectedColor.color.toArgb())
                    interactor.resolveIdPhoto(url, premium, rewarded, px?.width, px?.height, bgColor)
                }

                // The brushed strokes come back as a mask at the photo's size.
                EnhanceMode.RemoveObject -> {
                    val mask = removeObjectComponent.saveImage()
                    // PNG is lossless, so the mask's edges arrive unchanged.
                    interactor.resolveRemoveObject(url, premium, rewarded, MediaUtils.compressToBytes(mask, Bitmap.CompressFormat.PNG))
                }

                // option!! throws when the mode has no option, and the handler then shows the
                // provider's message.
                EnhanceMode.Upscale -> interactor.resolveEnhance(
                    url, premium, rewarded, enhanceMode.option!!, upscaleComponent.getSelectedOptionId()
                )

                else -> interactor.resolveEnhance(url, premium, rewarded, enhanceMode.option!!)
            }
            // The result is a URL on the photo server; the next screens read local files.
            val after = interactor.enhanceRepository.saveBytes(cacheManager.loadUri(Uri.parse(result.after)))
            // This clears the overlay only on success; on failure exceptionHandler clears it.
            state.update { it.copy(uploadingState = null) }
            val open = when (enhanceMode) {
                // RemoveBackground and EditBackground share the edit-background screen, and every
                // mode not listed opens the comparison.
                EnhanceMode.RemoveBackground, EnhanceMode.EditBackground -> openEditBackground
                EnhanceMode.BlurBackground -> openBlur
                else -> openImageComparison
            }
            // rewarded is passed on, so the next screen knows whether an ad paid for the request.
            open(Uri.parse(result.before), Uri.parse(after), feature, rewarded)
        }
    }
}
