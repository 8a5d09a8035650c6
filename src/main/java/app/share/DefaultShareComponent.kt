/*
 * Runs the share screen, holding a ShareState built from the save result, all share targets and a
 * button design picked from the source, and sending share requests as events on a shared flow. The
 * component's coroutines use the context of a scope created from the component context. The system
 * back handler and onBack both go through closeScreen, which tells the interactor before calling
 * the back callback. Analytics record each screen start with a running counter, each target tap
 * and each chosen target, and on destroy the ad controller preloads and then destroys its ad.
 */
package app.share

import ads.InterstitialAdController
import analytics2.Analytics
import app.picture.createScope
import app.settings.ShareInteractor
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.decompose.value.update
import com.arkivanov.essenty.backhandler.BackCallback
import com.arkivanov.essenty.lifecycle.doOnDestroy
import com.arkivanov.essenty.lifecycle.doOnStart
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.entities.SaveResult
import app.share.ShareComponent.ShareButtonDesign
import app.share.ShareComponent.ShareEvent
import app.share.ShareComponent.ShareState
import app.share.ShareComponent.ShareTarget
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import com.arkivanov.decompose.ComponentContext
import kotlinx.coroutines.flow.SharedFlow

class DefaultShareComponent(
    componentContext: ComponentContext,
    saveResult: SaveResult,
    private val interactor: ShareInteractor,
    private val analytics: Analytics,
    private val advertisingManager: InterstitialAdController,
    private val feature: String,
    private val onBackClicked: () -> Unit,
    source: String?,
) : ShareComponent, ComponentContext by componentContext, CoroutineScope {

    /**
     * coroutineContext delegates to this scope, so every bare launch in the class runs here.
     */
    private val scope: CoroutineScope = componentContext.createScope()
    /**
     * With default settings there is no replay or buffer, so emit suspends until current
     * subscribers take the event, and an event sent while nobody collects is lost.
     */
    private val eventChannel = MutableSharedFlow<ShareEvent>()
    override val events: SharedFlow<ShareEvent> = eventChannel

    override val model: MutableValue<ShareState> = MutableValue(
        ShareState(saveResult, ShareTarget.allTargets(), source.toButtonStyle()),
    )

    private fun closeScreen() {
        // Navigation back waits until onShareClosed returns, and both run in the component scope.
        launch {
            interactor.onShareClosed()
            onBackClicked()
        }
    }

    /**
     * Null and unrecognized sources fall back to Icons.
     */
    fun String?.toButtonStyle(): ShareButtonDesign {
        return when (this) {
            "icons" -> ShareButtonDesign.Icons
            "share_button" -> ShareButtonDesign.Button
            else -> ShareButtonDesign.Icons
        }
    }

    override fun onBack() {
        closeScreen()
    }

    init {
        registerLifecycleCallback()
        registerBackHandler()
        lifecycle.doOnDestroy {
            advertisingManager.preloadAd()
            advertisingManager.destroyAd()
        }
    }

    private fun registerBackHandler() {
        backHandler.register(BackCallback { closeScreen() })
    }

    private fun registerLifecycleCallback() {
        // The lambda captures the counter, so it keeps counting across restarts: the first start
        // reports 1, the second 2, and so on.
        var counter = 1

        // Passing false means the callback runs on every start, not only the first.
        lifecycle.doOnStart(false) {
            // The value is copied before the increment so this start's event reports the count it
            // was reached at.
            val current = counter
            analytics.track("view Share screen") {
                param("feature", feature)
                param("counter", current)
            }
            counter++
        }
    }

    override fun onErrorDismissed() {
        // Clearing subState closes the error dialog.
        model.update { it.copy(subState = null) }
    }

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    override fun shareTo(option: ShareTarget) {
        analytics.track("tap Share button") {
            param("feature", feature)
            param("share to", option.label)
        }

        launch {
            // A reSavedUri, when set, wins over the gallery URI from the original save.
            val uri = model.value.reSavedUri ?: model.value.saveResult.galleryUri
            eventChannel.emit(ShareEvent.ShareClicked(option.packageName, uri))
        }
    }

    /**
     * Records only the package the user actually picked in the system chooser, and does not change
     * state.
     */
    override fun onShareTargetChosen(packageName: String) {
        analytics.track("event Sharing started") {
            param("share to", packageName)
            param("feature", feature)
        }
    }
}
