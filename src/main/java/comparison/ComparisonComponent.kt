/*
 * Runs a before/after comparison screen. It keeps the screen state in an observable value and
 * fills in the tool list from a coroutine at startup. Tool taps go to crop or preview callbacks,
 * each with an analytics event. Saving, the exit dialog and watermark removal go to a save
 * component that is created lazily and is given a loader for the after image's bytes. The tool
 * list combines the feature's tools, the modes enabled in settings, and a size check on the after
 * image.
 */
package comparison

import android.net.Uri
import analytics2.Analytics
import analytics2.FeatureLookup
import app.image.process.BitmapLoader
import app.picture.createScope
import app.share.ShareLauncher
import app.settings.SaveInteractor
import app.watermark.SaveComponentFactory
import app.watermark.SaveComponent
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.decompose.value.update
import com.arkivanov.essenty.backhandler.BackCallback
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.EnhanceMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.arkivanov.decompose.ComponentContext

class ComparisonComponent(

    private val componentContext: ComponentContext,
    private val beforeImage: Uri,
    private val afterImage: Uri,
    private val feature: String,
    private val compareEnabled: Boolean,
    private val openPreview: (uri: Uri, enhanceMode: EnhanceMode) -> Unit,
    private val openPaywall: (type: String) -> Unit,
    private val openShare: ShareLauncher,
    private val interactor: SaveInteractor,
    private val analytics: Analytics,
    private val onBackClicked: () -> Unit,
    private val saveComponentFactory: SaveComponentFactory,
    private val bitmapConverter: BitmapLoader,
    private val openCrop: () -> Unit,

) : ComponentContext by componentContext,
    ComparisonView,
    CoroutineScope by componentContext.createScope() {

    /**
     * The tool list is filled in once after construction, when the image size is known, and does
     * not follow later changes in enabled modes.
     */
    override val model = MutableValue(
        ComparisonView.ComparisonState(
            enhanceMode = EnhanceMode.fromFeatureName(feature),
            beforeImage = beforeImage,
            afterImage = afterImage,
            enhanceOption = FeatureLookup.findFeature(feature),
            features = emptyList(),
        )
    )

    /**
     * Built on first access, for example the first close or back press. The trailing lambda lets
     * the save component fetch the after image's bytes through decodeImage whenever it needs them.
     */
    override val saveComponent: SaveComponent by lazy {
        saveComponentFactory.create(
            componentContext,
            feature,
            compareEnabled,
            openShare,
            openPaywall,
            onBackClicked) { decodeImage(afterImage) }
    }

    init {
        registerLifecycle()
        registerBackCallback()
        // Runs in the scope created from the component context. The screen shows an empty tool
        // list until this finishes, and the copy replaces only the features field.
        launch { val tools = features(); model.update { it.copy(features = tools) } }
    }

    override fun onCloseClicked() {
        saveComponent.showState(SaveComponent.DialogState.ExitDialog)
    }

    override fun selectTool(tool: EnhanceTool) {
        if (tool == EnhanceTool.Crop) {
            analytics.track("tap Crop button") {
                put("feature", feature)
                put("source", "Compare")
            }
            openCrop()
        } else {
            analytics.track("tap Feature") {
                put("feature", EnhanceMode.featureName(tool.mode))
                put("previous feature", feature)
                put("source", "Compare")
            }
            // Any tool other than Crop is opened in preview on the after image, with the tool's
            // own mode as the enhance mode.
            openPreview(afterImage, tool.mode!!)
        }
    }

    override fun onRemoveWatermarkClicked() {
        saveComponent.onRemoveWatermarkClicked()
    }

    /**
     * The loader runs on the IO dispatcher, so callers on the main thread are not blocked while
     * the bytes are read.
     */
    suspend fun decodeImage(uri: Uri) = withContext(Dispatchers.IO) {
        bitmapConverter.loadUriBytes(uri)
    }

    suspend fun features(): List<EnhanceTool>
        {
            val allFeatures = EnhanceTool.featuresFor(EnhanceMode.fromFeatureName(feature))
            val modes = availableModes
            // Tools without a mode are always kept. A tool with a mode is kept only if that mode
            // is in availableModes.
            val filteredFeatures = allFeatures.filter { f -> f.mode == null || modes.any { it == f.mode } }
            // When the feature offers no Upscale, the method returns early and the after image's
            // bounds are never decoded.
            if (!allFeatures.contains(EnhanceTool.Upscale)) return filteredFeatures
            // Upscaling is only offered for small images
            if (!isSmallImage())
                // Example: for a 1200x800 after image isSmallImage is false, so Upscale is dropped
                // and the other tools keep their order.
                return filteredFeatures.toMutableList().apply { remove(EnhanceTool.Upscale) }.toList()
            else return filteredFeatures
        }

    /**
     * Computed again on every read from the interactor's current settings, so two reads can give
     * different lists.
     */
    val availableModes: List<EnhanceMode>
        get() {
            val allModes = EnhanceMode.allModes()

            val enabledModes = interactor.enabledModeIds()
            // A null or empty list of enabled ids falls back to every mode.
            if (enabledModes != null && enabledModes.isNotEmpty()) {
                // Preserve the configured order, keeping only known modes
                val ordered = enabledModes.mapNotNull { id ->
                    allModes.firstOrNull { it.modeId == id }
                }

                // Example: with ids [a, unknown] and only a known, the result is [a]. If no id
                // matches any mode, the list is empty and the code falls through to all modes.
                if (ordered.isNotEmpty()) return ordered
            }

            return allModes
        }

    private fun registerBackCallback() {
        // System back asks whether to leave instead of leaving the screen.
        backHandler.register(

            BackCallback(

                onBack = {

                    saveComponent.showState(SaveComponent.DialogState.ExitDialog)

                },

            )

        )

    }

    fun registerLifecycle() {
        lifecycle.subscribe(object : Lifecycle.Callbacks {

            // Always false, so the callback stays subscribed and the view event is tracked on
            // every start, not just the first one.
            val unsubscribeOnStart = false

            override fun onStart() {
                if (unsubscribeOnStart) {
                    lifecycle.unsubscribe(this)
                }

                analytics.track("view Compare screen") {
                    put("feature", feature)
                }

            }


        })
    }

    suspend fun isSmallImage(): Boolean {
        // Bounds are decoded on the IO dispatcher, off the main thread.
        val opt = withContext(Dispatchers.IO) {
            bitmapConverter.decodeBounds(afterImage)
        }
        // Both sides must be strictly below 999. A 998x500 image counts as small, but 999x500 does
        // not.
        return opt.outWidth < 999 && opt.outHeight < 999
    }
}
