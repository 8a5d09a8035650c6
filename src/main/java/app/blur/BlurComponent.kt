/*
 * Drives a blur editor screen. updateSize loads the mask and the image on IO, scales both to fit
 * the container, and stores them in the model with the mask's aspect ratio and a save-to-screen
 * scale. setStrength stores the slider value. Saving goes through the lazily built save component,
 * which calls saveImage to rebuild the image, blur it by strength times that scale, draw the mask
 * over it and return JPEG bytes. saveImage reads aspectRatio and scale from the model, so it
 * depends on updateSize having stored them first.
 */
package app.blur

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.net.Uri
import analytics2.Analytics
import app.feedback.ads.RemoteFileLoader
import app.image.process.BitmapLoader
import androidx.compose.ui.unit.IntSize
import app.media.compressToBytes
import app.media.constrainSize
import app.media.maskPixels
import app.media.scale
import app.picture.createScope
import app.share.ShareLauncher
import app.watermark.SaveComponentFactory
import app.watermark.SaveComponent
import changebackground.BitmapFilter
import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.decompose.value.Value
import com.arkivanov.decompose.value.update
import com.arkivanov.essenty.backhandler.BackCallback
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Delegates ComponentContext and a CoroutineScope from createScope, so the launch in updateSize
 * runs in that scope.
 */
class BlurComponent(
    componentContext: ComponentContext,
    private val maskUri: Uri,
    private val imageUri: Uri,
    private val feature: String,
    private val isPreviewEnabled: Boolean,
    private val saveComponentFactory: SaveComponentFactory,
    private val onBackClicked: () -> Unit,
    private val openPaywall: (String) -> Unit,
    private val openShare: ShareLauncher,
    private val analytics: Analytics,
    private val imageCacheManager: RemoteFileLoader,
    private val bitmapConverter: BitmapLoader,
    private val bitmapFilter: BitmapFilter,
) : BlurViewModel, ComponentContext by componentContext, CoroutineScope by componentContext.createScope() {
    private val _model = MutableValue(BlurViewModel.State())
    override val model: Value<BlurViewModel.State> = _model
    /**
     * Built lazily on first use; the trailing lambda makes saveImage the producer of the bytes it
     * saves or shares.
     */
    override val saveComponent: SaveComponent by lazy {
        saveComponentFactory.create(
            componentContext,
            feature,
            isPreviewEnabled,
            openShare,
            openPaywall,
            onBackClicked
        ) {
            saveImage()
        }
    }

    /**
     * Loads the mask bytes on IO and lets the caller resize the decoded bitmap before returning
     * it.
     */
    private suspend fun decodeBitmap(processBitmap: (Bitmap) -> Bitmap): Bitmap = withContext(Dispatchers.IO) {
        val bytes = imageCacheManager.loadUri(maskUri)
        processBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
    }

    init {
        backHandler.register(BackCallback {
            saveComponent.showState(SaveComponent.DialogState.ExitDialog)
        })
    }

    override fun onBack() = saveComponent.showState(SaveComponent.DialogState.ExitDialog)

    override fun onSaveClicked() {
        analytics.track("event Blur applied") {
            // toInt truncates, so a strength of 2.9 is logged as depth 2.
            param("depth", model.value.strength.toInt())
        }
        saveComponent.onSaveClicked()
    }

    override fun onRemoveWatermarkClicked() = saveComponent.onRemoveWatermarkClicked()

    override fun setStrength(strength: Float) {
        _model.update { it.copy(strength = strength) }
    }

    override fun updateSize(size: IntSize) {
        val containerWidth = size.width
        val containerHeight = size.height
        launch(Dispatchers.IO) {
            val maskBitmap = decodeBitmap { it }
            // For a 4000x3000 mask in a 1000x1000 container, max(4, 3) gives 4, so the preview is
            // scaled by 0.25.
            val scale = max(maskBitmap.width / containerWidth.toFloat(), maskBitmap.height / containerHeight.toFloat())
            val preview = maskBitmap.scale(1 / scale)
            val resBitmap = transformBitmap(preview) {
                // Brings the image to the preview's width whatever its own size: a 2000-wide image
                // with a 4000-wide mask and scale 4 gives resScale 0.5 and factor 0.25 × 2 = 0.5,
                // so 1000.
                val resScale = it.width / maskBitmap.width.toFloat()
                it.scale((1 / scale) * (1 / resScale))
            }
            // Ratio of the saved size (longest mask side, capped at 2000) to the on-screen result.
            // A 4000-wide mask and a 1000-wide result give 2000/1000 = 2, which saveImage
            // multiplies into the blur depth.
            val imageScale =
                min(2000, max(maskBitmap.width, maskBitmap.height)).toFloat() / max(
                    resBitmap.width,
                    resBitmap.height
                )
            _model.update {
                it.copy(
                    scale = imageScale,
                    aspectRatio = maskBitmap.width / maskBitmap.height.toFloat(),
                    bitmap = resBitmap,
                    previewBitmap = preview
                )
            }
        }
    }

    /**
     * Loads the full image, resizes it with the caller's lambda, then passes it to maskPixels with
     * result, 0 and the alpha test.
     */
    private suspend fun transformBitmap(result: Bitmap, processBitmap: (Bitmap) -> Bitmap) =
        withContext(Dispatchers.IO) {
            val originalBitmap = bitmapConverter.loadBitmap(imageUri)
            // A pixel counts as opaque when its alpha channel is 255
            processBitmap(originalBitmap).maskPixels(result, 0) {
                (it shr 24 and 0xff) == 255
            }
        }

    private suspend fun saveImage(): ByteArray = withContext(Dispatchers.IO) {
        // The mask is constrained to the 2000 limit and the image is brought to the mask's size,
        // so the mask lines up when drawn at 0,0 even when the two differ in size. This uses the
        // aspectRatio and scale stored by updateSize.
        val maskBitmap = decodeBitmap {
            it.constrainSize(2000, model.value.aspectRatio)
        }
        val resBitmap = transformBitmap(maskBitmap) {
            Bitmap.createScaledBitmap(it, maskBitmap.width, maskBitmap.height, true)
        }
        val resultDepth = model.value.strength * model.value.scale
        val blurred = bitmapFilter.applyBlur(
            resBitmap,
            resultDepth
        )
        // Draws the mask with a default Paint over the blurred image, so its opaque pixels cover
        // the blurred ones.
        val canvas = Canvas(blurred)
        canvas.drawBitmap(maskBitmap, 0F, 0F, Paint())
        blurred.compressToBytes(Bitmap.CompressFormat.JPEG)
    }
}
