/*
 * Drives the save flow for one edited photo and keeps its state in model: the open dialog in
 * savingState and whether a watermark is applied. A save tap may first show the rate dialog once.
 * On API 28 and below it then asks for storage permission through events, and after that it checks
 * whether the user may save without unlocking. If not, the unlock popup offers an ad, the paywall
 * or cancel; the path that succeeds loads the bytes, saves them to the gallery and opens sharing.
 * The watermark is decided at start and removed when the profile gains access or when an ad for
 * the Watermark command loads. Coroutines run in the component's own scope, and those given
 * exceptionHandler turn failures into dialogs.
 */
@file:OptIn(ExperimentalPermissionsApi::class)

package app.watermark

import android.app.Activity
import android.net.Uri
import android.os.Build
import analytics2.Analytics
import analytics2.FeatureLookup
import app.feedback.ads.ErrorMessageProvider
import app.image.process.ConnectivityMonitor
import app.picture.createScope
import app.rating.RateComponentFactory
import app.rating.RateComponent
import app.settings.SaveInteractor
import ads.InterstitialAdController
import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.decompose.value.update
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionStatus
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.shouldShowRationale
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.entities.SaveResult
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.util.products.PaywallInfo
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.util.products.PaywallRepository
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.util.products.hasAccess
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import photo.settings.model.EditFeature
import java.net.UnknownHostException

/**
 * When isRewardedAd is true, every save reaches the unlock popup unless the product cache is
 * ready.
 */
class DefaultSaveComponent(
    private val componentContext: ComponentContext,
    private val feature: String,
    private val isRewardedAd: Boolean,
    private val openPaywall: (String) -> Unit,
    private val openShare: (SaveResult, String, String?) -> Unit,
    private val interactor: SaveInteractor,
    private val errorHandler: ErrorMessageProvider,
    private val productsManager:  PaywallRepository,
    private val advertisingManager: InterstitialAdController,
    private val networkManager: ConnectivityMonitor,
    private val rateFactory: RateComponentFactory,
    private val analytics: Analytics,
    private val onBackClicked: () -> Unit,
    private val getBytes: suspend () -> ByteArray,
) : SaveComponent, ComponentContext by componentContext, CoroutineScope by componentContext.createScope() {

    /**
     * DNS failures surface as the network dialog; every other failure becomes an error dialog with
     * the provider's message for that exception.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, e ->
        if (e is UnknownHostException) {
            // Replaces whatever dialog was showing, including Loading, so a failed save also ends
            // the loading state.
            model.update { it.copy(savingState = SaveComponent.DialogState.NetworkError) }
        } else {
            model.update { it.copy(savingState = SaveComponent.DialogState.Error(errorHandler.errorMessageFor(e))) }
        }
    }

    /**
     * No replay: an event emitted while nothing collects events is dropped, and emit suspends
     * until the current collectors take it.
     */
    private val actionFlow = MutableSharedFlow<SaveComponent.PermissionEvent>()
    override val events: SharedFlow<SaveComponent.PermissionEvent> = actionFlow

    /**
     * Screenshots start disabled.
     */
    override val model = MutableValue<SaveComponent.SaveModel>(
        SaveComponent.SaveModel(
            disableScreenshot = true,
            enhanceOption = FeatureLookup.findFeature(feature)
        )
    )

    // Created on first access and kept, so the rating dialog keeps one controller and its stars.
    override val rateController: RateComponent by lazy {
        // Closing the rating dialog clears the dialog state, and hiding the system review moves on
        // to the unlock check.
        rateFactory.create(
            componentContext = componentContext,
            onBackClicked = ::clearDialog,
            source =  "Save",
            fullscreen = false,
            systemReviewHidden = ::tryShowUnlockPopup
        ) }

    /**
     * On destroy the ad controller runs preloadAd and then destroyAd; the factory hands this same
     * controller to every component it builds.
     */
    init {
        lifecycle.subscribe(object : Lifecycle.Callbacks {
            override fun onDestroy() {
                // The same preload-then-destroy pair runs in onUnlockWithPaywall and
                // onUnlockPopupCancelled, always in this order.
                advertisingManager.preloadAd()
                advertisingManager.destroyAd()
            }
        })

        observeProducts()
        loadUserState()
    }

    /**
     * Returns true when offline, after the network dialog is already set, so callers only need to
     * return.
     */
    private fun handleOffline(): Boolean {
        val isConnected = networkManager.isConnected()
        if (!isConnected) {
            model.update { it.copy(savingState = SaveComponent.DialogState.NetworkError) }
        }
        return !isConnected
    }


    private fun observeProducts() {
        // Whenever the profile gains access while a watermark is shown, it is removed; errors are
        // swallowed, which ends observation silently. The collection lives in this component's
        // scope.
        productsManager.observeProfile().onEach {
            // With no watermark shown, nothing happens, so repeated profile emissions do not
            // repeat the removal event.
            if (it.hasAccess() && model.value.hasWatermark) {
                removeWatermark()
            }
        }.catch { }.launchIn(this)
    }


    private fun loadUserState() {
        launch {
            // The same lookup that seeded enhanceOption in model.
            val enhanceFeature = FeatureLookup.findFeature(feature)
            // The watermark is applied only when all three hold: isEnabled() is true, the product
            // cache is not ready, and the feature is not EditBackground.
            val hasWatermark =  interactor.isEnabled() && !productsManager.isCacheReady() && enhanceFeature !is EditFeature.EditBackground
            model.update { it.copy(hasWatermark = hasWatermark) }
        }

    }

    private fun requestStoragePermission() {
        // Storage permission is only requested on API 28 and below; newer versions go straight to
        // the unlock check.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            launch {
                // Emitted inside a coroutine because emit suspends until collectors take the
                // event.
                actionFlow.emit(SaveComponent.PermissionEvent.RequestPermission)
            }
        } else {
            tryShowUnlockPopup()
        }
    }

    private fun removeWatermark() {
        analytics.trackEvent("event Remove watermark")
        // Also closes any open dialog, since savingState goes to null along with the flag.
        model.update { it.copy(savingState = null,  hasWatermark = false) }
    }

    private fun saveImage() {
        // Set before the launch, so the loading dialog shows at once while the bytes load.
        model.update { it.copy(savingState = SaveComponent.DialogState.Loading) }

        launch(exceptionHandler) {
            // getBytes runs on the IO dispatcher, and the rest of the block resumes on the scope's
            // own dispatcher.
            val photoByteArray = withContext(Dispatchers.IO) {
                getBytes()
            }
            // Read after the bytes are loaded, so a watermark removal made while loading still
            // applies to this save.
            val hasWatermark = model.value.hasWatermark
            // The returned path string is parsed into the Uri given to openShare.
            val savePhotoPath = interactor.saveToGallery(photoByteArray, hasWatermark)
            // The loading state is cleared before the share design is fetched; if getShareDesign
            // throws, the exception handler replaces it with an error state.
            model.update { it.copy(savingState = null) }
            val shareDesign = interactor.getShareDesign()
            openShare(
                SaveResult(Uri.parse(savePhotoPath)),
                feature,
                shareDesign
            )
        }

    }

    /**
     * Reached from three places: a settled permission result, a hidden system review, and
     * requestStoragePermission directly on API 29 and above.
     */
    private fun tryShowUnlockPopup() {
        launch(exceptionHandler) {
            // && binds tighter than ||, so a ready cache always saves directly; otherwise a
            // rewarded flow always shows the popup, and a non-rewarded one saves when canUnlock
            // accepts one less than unlockCount(), e.g. 3 recorded unlocks are checked as 2.
            val result = productsManager.isCacheReady() || !isRewardedAd && interactor.canUnlock(
                unlocks = interactor.unlockCount() - 1
            )
            if (!result) {
                // The popup view is tracked only on the blocked path, with Save as its source.
                analytics.trackEvent("view Unlock Popup") {
                    param("source", "Save")
                    param("feature", feature)
                }
                model.update { it.copy(savingState = SaveComponent.DialogState.SaveDialog()) }
            } else {
                saveImage()
            }
        }
    }

    override fun onOpenSettingsClicked() {
        model.update { it.copy(savingState = null) }
        launch { actionFlow.emit(SaveComponent.PermissionEvent.OpenSettings) }
    }

    override fun onSaveClicked() {
        analytics.trackEvent("tap Save button") { param("feature", feature) }
        launch {
            // The rate dialog shows once for "3.7"; it is marked seen before the state changes, so
            // a repeat tap goes to the permission path.
            if (interactor.isNewVersion("3.7")) {
                interactor.markVersionSeen("3.7")
                model.update {
                    it.copy(savingState = SaveComponent.DialogState.RateDialog)
                }
            } else {
                requestStoragePermission()
            }
        }

    }

    override fun onUnlockWithAd(activity: Activity, action: SaveComponent.Command) {
        // Offline sets the network dialog and stops here, before any ad is requested.
        if (handleOffline()) return

        // requestInterstitial gets this coroutine as its scope, so the ad work runs inside this
        // launch.
        launch(exceptionHandler) {
            // The timeout is 15000 ms, i.e. 15 seconds; the repeat delay is 0.
            advertisingManager.requestInterstitial(
                activity = activity,
                scope = this,
                repeatDelayMs = 0L,
                maxTimeout = 15000L,
                adUnitId = feature,
                placement =  action.label,
                onAdLoaded = {
                    when (action) {
                        // Consent runs the requested command directly.
                        SaveComponent.Command.Save -> saveImage()
                        // Only removes the watermark and closes the dialog; nothing is saved on
                        // this path.
                        SaveComponent.Command.Watermark -> removeWatermark()
                    }
                },
                onAdFailed = {
                    model.update {
                        // A failed ad shows the provider's default message, not one built for a
                        // specific exception.
                        it.copy(savingState = SaveComponent.DialogState.Error(errorHandler.defaultErrorMessage()))
                    }

                },
                onAdDismissed = {
                    when (action) {
                        // After dismissal the matching dialog is reopened with its flag set to
                        // true.
                        SaveComponent.Command.Save -> {
                            model.update {
                                it.copy(savingState = SaveComponent.DialogState.SaveDialog(true))
                            }
                        }

                        SaveComponent.Command.Watermark -> {
                            model.update {
                                it.copy(savingState = SaveComponent.DialogState.WatermarkDialog(true))
                            }
                        }
                    }
                }
            )
        }


    }

    override fun onUnlockWithPaywall(action: SaveComponent.Command) {
        model.update { it.copy(savingState = null) }
        advertisingManager.preloadAd()
        advertisingManager.destroyAd()
        // The command's label goes to openPaywall, the same label used as the ad placement in
        // onUnlockWithAd.
        openPaywall(action.label)
    }

    override fun onRemoveWatermarkClicked() {
        analytics.trackEvent("tap Watermark") { param("feature", feature) }
        analytics.trackEvent("view Unlock Popup") {
            param("source", "Watermark")
            param("feature", feature)
        }

        // Opens the watermark dialog without the flag that is set after an ad is dismissed.
        model.update { it.copy(savingState = SaveComponent.DialogState.WatermarkDialog()) }
    }

    /**
     * Also serves as the rate controller's back action.
     */
    override fun clearDialog() {
        model.update { it.copy(savingState = null) }
    }

    override fun onUnlockPopupCancelled(action: SaveComponent.Command) {
        analytics.trackEvent("tap Cancel on unlock Popup") {
            param("source", action.label)
            param("feature", feature)
        }

        advertisingManager.preloadAd()
        advertisingManager.destroyAd()
        model.update { it.copy(savingState = null) }
    }

    override fun onPermissionPromptResult(isGranted: Boolean) {
        launch {
            // Both outcomes emit the same CheckPermission event; branching on the grant happens
            // only in onPermissionResult, which takes a PermissionStatus.
            actionFlow.emit(SaveComponent.PermissionEvent.CheckPermission)
        }
    }

    override fun onPermissionResult(status: PermissionStatus) {
        launch(exceptionHandler) {

            // A denied permission on API 28 and below shows the rationale when the system asks for
            // one, and otherwise requests again; any other result moves on to the unlock check.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && !status.isGranted) {
                if (status.shouldShowRationale) {
                    model.update { it.copy(savingState = SaveComponent.DialogState.PermissionRationale) }
                } else {
                    actionFlow.emit(SaveComponent.PermissionEvent.RequestPermission)
                }
            } else {
                // On API 29 and above the status is not read here, and the unlock check always
                // runs.
                tryShowUnlockPopup()
            }
        }

    }

    override fun onTryAgainClicked() {
        analytics.trackEvent("tap Try again")
        // Restarts at the permission step and skips the once-per-version rate check.
        requestStoragePermission()
    }

    override fun showState(state: SaveComponent.DialogState?) {
        // Lets the screen set any dialog directly, bypassing the checks above; null closes the
        // dialog.
        model.update { it.copy(savingState = state) }
    }

    override fun onRateDialogClosed(rating: Int?) {
        analytics.trackEvent("event Custom rate closed") {
            param("source", "Event")
            // A missing rating is reported as 0 stars.
            param("stars", rating ?: 0)
            param("result", "Cross")
        }
        model.update { it.copy(savingState = null) }
        // The save that opened the rate dialog continues at the permission step, so the user still
        // saves after rating.
        requestStoragePermission()
    }

    override fun onQuitClicked() {
        // The dialog is cleared before leaving, so the model does not keep it.
        model.update { it.copy(savingState = null) }
        onBackClicked()
    }

}
