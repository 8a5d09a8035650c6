/*
 * Drives the main screen. The mode list is built from the repository at construction, and the
 * screen state is kept in a Decompose value. User actions become navigation callbacks, analytics
 * events or model updates. Picking a mode stores it and emits SelectPhoto. A later enhancePhoto
 * call with a uri passes that stored mode to the selection manager, whose callbacks clear it
 * again.
 */
package app.enhance.mainfeatures

import android.net.Uri
import analytics2.Analytics
import app.enhance.selectfeature.FeatureSelectionManager
import app.enhance.selectfeature.UpscaleState
import app.picture.createScope
import app.settings.FeatureRepository
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.decompose.value.Value
import com.arkivanov.decompose.value.update
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.EnhanceMode
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.util.products.PaywallInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import com.arkivanov.decompose.ComponentContext
import kotlinx.coroutines.flow.SharedFlow

class MainComponentImpl(
    componentContext: ComponentContext,
    private val interactor: FeatureRepository,
    private val selectFeatureManager: FeatureSelectionManager,
    private val analytics: Analytics,
    private val openAvatars: () -> Unit,
    private val openPreview: (Uri, EnhanceMode) -> Unit,
    private val onOpenSettingsClicked: () -> Unit,
    private val openPaywall: (PaywallInfo) -> Unit,
) : ComponentContext by componentContext, MainComponent, CoroutineScope by componentContext.createScope() {

    /**
     * With no replay or buffer, an intent emitted while nothing collects is dropped, and with
     * collectors present, emit suspends until they take it.
     */
    private val mutableEvents = MutableSharedFlow<MainComponent.MainIntent>()
    private val stateStore = MutableValue(
        MainComponent.MainFeatureModel(loadFeatures()),
    )

    override val events: SharedFlow<MainComponent.MainIntent> = mutableEvents
    override val model: Value<MainComponent.MainFeatureModel> = stateStore

    /**
     * Orders modes by the repository's ids and skips unknown ids: ids [x, unknown] give [mode x],
     * while null, empty or all-unknown ids fall back to every mode. The first Enhance entry is
     * then removed.
     */
    private fun loadFeatures(): List<EnhanceMode> {
        val currentFeatures = EnhanceMode.allModes()
        val remoteIds = interactor.featureIds()
        val remoteFeatures =
            if (remoteIds.isNullOrEmpty()) {
                currentFeatures
            } else {
                remoteIds.mapNotNull { id ->
                    currentFeatures.firstOrNull { it.modeId == id }
                }.takeIf { it.isNotEmpty() } ?: currentFeatures
            }

        val mutable = remoteFeatures.toMutableList()
        mutable.remove(EnhanceMode.Enhance)
        return mutable.toList()
    }

    init {
        observeLifecycle()
    }

    // Tracks every start of the main screen
    private fun observeLifecycle() {
        val unsubscribeOnStart = false
        // Because the flag above is false, the callback never unsubscribes, so each onStart logs a
        // view event.
        lifecycle.subscribe(object : Lifecycle.Callbacks {
            override fun onStart() {
                if (unsubscribeOnStart) {
                    lifecycle.unsubscribe(this)
                }
                analytics.trackEvent("view Main screen")
            }
        })
    }

    override fun selectPhoto() {
        stateStore.update {
            it.copy(errorState = null)
        }
    }

    override fun enhancePhoto(uri: Uri?) {
        // Both a chosen mode and a uri are required; otherwise the call returns without touching
        // the model.
        val mode = model.value.feature
        if (mode == null || uri == null) {
            return
        }
        launch {
            // Of the three callbacks, the first records UpscaleError, the second opens avatars and
            // the third opens the preview for this uri and mode. Each one clears the stored mode
            // before doing anything else.
            selectFeatureManager.selectFeature(
                uri,
                mode,
                {
                    stateStore.update { state ->
                        state.copy(feature = null, errorState = UpscaleState.UpscaleError)
                    }
                },
                {
                    stateStore.update { state ->
                        state.copy(feature = null)
                    }
                    openAvatars()
                },
                {
                    stateStore.update { state ->
                        state.copy(feature = null)
                    }
                    openPreview(uri, mode)
                })
        }
    }

    override fun selectFeature(feature: EnhanceMode) {
        // Avatars navigates directly, without storing a mode or asking for a photo.
        if (feature == EnhanceMode.Avatars) {
            openAvatars()
        } else {
            stateStore.update {
                it.copy(feature = feature)
            }
            // Emitting runs in a coroutine because emit can suspend while collectors are busy.
            launch {
                mutableEvents.emit(MainComponent.MainIntent.SelectPhoto)
            }
        }
    }

    override fun openPaywall() {
        // Here openPaywall resolves to the constructor lambda rather than this method, so it
        // receives the main paywall info.
        openPaywall.invoke(PaywallInfo.Main())
    }

    override fun openSettings() {
        analytics.trackEvent("tap Settings")
        onOpenSettingsClicked()
    }
}
