/*
 * Drives the feature-selection screen. It builds category rows of enhance modes, filtered by
 * FeatureRepository's enabled ids, and exposes them with the image uri and an error state as an
 * observable Value. Taps go to FeatureSelectionManager or to the navigation callbacks. The
 * component is its own CoroutineScope, backed by the scope created from the component context, so
 * the launch in onFeatureSelected runs there. Only store.update changes the state the screen reads
 * through model.
 */
package app.enhance.selectfeature

import analytics2.Analytics
import android.net.Uri
import app.picture.createScope
import app.settings.FeatureRepository
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.EnhanceMode
import com.arkivanov.decompose.ComponentContext
import enhance.features.FeatureRow
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.decompose.value.Value
import com.arkivanov.decompose.value.update

/**
 * Screen for picking an enhance mode for a single image uri. Navigation is left to the passed
 * callbacks. Coroutines run in the scope created from the component context.
 */
class SelectFeatureComponentImpl(
    componentContext: ComponentContext,
    private val interactor: FeatureRepository,
    private val selectFeatureManager: FeatureSelectionManager,
    private val analytics: Analytics,
    private val uri: Uri,
    private val openAvatars: (Uri) -> Unit,
    private val openPreview: (Uri, EnhanceMode) -> Unit,
    private val onBackClicked: () -> Unit,
    private val onCropClicked: (Uri) -> Unit
) : SelectFeatureContract, ComponentContext by componentContext, CoroutineScope {

    /**
     * Declared first because coroutineContext reads it. Property initializers and init run top to
     * bottom, so this is set before anything can launch.
     */
    private val scope = componentContext.createScope()
    /**
     * The rows are built once, when the component is constructed. Changes to the interactor's
     * enabled modes after that do not show until a new component is created.
     */
    private val store = MutableValue(
        SelectFeatureContract.SelectFeatureModel(
            uri = uri,
            featureList = buildFeatureGroups()
        )
    )
    override val model: Value<SelectFeatureContract.SelectFeatureModel> = store

    init {
        subscribeLifecycle()
    }

    /**
     * For example, with rows A [m1, m2] and B [m3] and enabled ids [m1], the result is A with
     * [m1], and B is dropped. If the enabled ids match no mode, the list is empty.
     */
    private fun buildFeatureGroups(): List<FeatureRow> {
        val categories = FeatureCategory.categories
        // Every mode is allowed when the interactor provides no list or an empty one
        val enabledModeIds = interactor.enabledModeIds
            ?.takeIf { it.isNotEmpty() }
            ?: EnhanceMode.allModes().map { it.modeId }

        // Rows keep the category order. A category left with no enabled modes is dropped, so no
        // empty row is shown.
        return categories.map { category ->
            FeatureRow(
                nameRes = category.labelRes,
                featureList = category.modes.filter { it.modeId in enabledModeIds }
            )
        }.filter { it.featureList.isNotEmpty() }
    }

    /**
     * Called once from init, so each component registers one callback on its lifecycle.
     */
    private fun subscribeLifecycle() {
        lifecycle.subscribe(object : Lifecycle.Callbacks {
            // This fires on every start, so coming back to the screen logs the view again.
            override fun onStart() {
                analytics.trackEvent(event = "view Preview screen")
            }
        })
    }

    /**
     * The screen shows the dialog only while errorState is UpscaleError, so clearing it here is
     * what closes the dialog.
     */
    override fun onDismissUpscaleErrorDialog() {
        // Dismissing only clears the error. It does not navigate.
        store.update { it.copy(errorState = null) }
    }

    override fun onBackClick() {
        onBackClicked()
    }

    /**
     * The tap is logged with source Features before navigation. Crop then opens for this
     * component's uri.
     */
    override fun onCropClick() {
        analytics.trackEventWithParams(event = "tap Crop button") {
            param(key = "source", value = "Features")
        }
        onCropClicked(uri)
    }

    override fun onFeatureSelected(feature: EnhanceMode) {
        // Selection suspends because Upscale loads the bitmap to check its size.
        launch {
            // onUnavailable sets errorState, which makes the screen show the upscale error dialog.
            // onAvatars passes the uri on, and onPreview passes the uri with the mode that was
            // tapped.
            selectFeatureManager.selectFeature(
                uri = uri,
                mode = feature,
                onUnavailable = { store.update { it.copy(errorState = UpscaleState.UpscaleError) } },
                onAvatars = { openAvatars(uri) },
                onPreview = { openPreview(uri, feature) }
            )
        }
    }

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext
}
