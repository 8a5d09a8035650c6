package app.blur

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.net.Uri
import analytics2.Analytics
import app.feedback.ads.RemoteFileLoader
import app.image.process.BitmapLoader
import app.media.BitmapUtils
import app.media.MediaUtils
import app.picture.createScope
import app.share.ShareLauncher
import app.watermark.EnhanceComponentFactory
import app.watermark.SaveComponent
import backhandler.BackCallback
import component.ComponentContext
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import store.ComponentModel
import store.StateStore
import store.update
import util.PackedSize

/**
 * Previews and saves the image blurred, with the mask bitmap drawn over it.
 */
class BlurComponent(
    componentContext: ComponentContext,
    private val maskUri: Uri,
    private val imageUri: Uri,
    private val feature: String,
    private val isPreviewEnabled: Boolean,
    private val saveComponentFactory: EnhanceComponentFactory,
    private val onBackClicked: () -> Unit,
    private val openPaywall: (Screen) -> Unit,
    private val openShare: ShareLauncher,
    private val analytics: Analytics,
    private val imageCacheManager: RemoteFileLoader,
    private val bitmapConverter: BitmapLoader,
    private val bitmapFilter: BitmapFilter,
) : PreviewImageComposables, ComponentContext by componentContext, CoroutineScope by componentContext.createScope() {
    private val _model = StateStore(PreviewImageComposables.State())
    override val model: ComponentModel = _model
    /**
     * Created on first access. The back callback and onBack both go through it, so leaving always
     * shows the exit dialog first.
     */
    override val output: SaveComponent by lazy {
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

    private suspend fun decodeBitmap(processBitmap: (Bitmap) -> Bitmap): Bitmap = withContext(Dispatchers.IO) {
        val bytes = imageCacheManager.loadUri(maskUri)
        processBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
    }

    init {
        backHandler.register(BackCallback {
            output.showState(SaveComponent.DialogState.ExitDialogState)
        })
    }

    override fun onBack() = output.showState(SaveComponent.DialogState.ExitDialogState)

    override fun onStart() {
        analytics.track("event Blur applied") {
            // Strength is truncated to an int for the event.
            param("depth", model.value.strength.toInt())
        }
        output.onStop2()
    }

    override fun onStop() = output.retry()

    override fun setStrength(strength: Float) {
        _model.update { it.copy(strength = strength) }
    }

    override fun updateSize(sizeNum: Long) {
        val containerWidth = PackedSize.width(sizeNum)
        val containerHeight = PackedSize.height(sizeNum)
        launch(Dispatchers.IO) {
            val maskBitmap = decodeBitmap { it }
            // The larger ratio makes the preview fit inside the container: a 4000x3000 mask in a
            // 1000x1000 container gives scale 4 and a 1000x750 preview.
            val scale = max(maskBitmap.width / containerWidth.toFloat(), maskBitmap.height / containerHeight.toFloat())
            val preview = BitmapUtils.scale(maskBitmap, (1 / scale))
            val resBitmap = transformBitmap(preview) {
                // resScale allows for the image and mask differing in size, so the result matches
                // the preview. An image 2000 wide with a mask 4000 wide gives resScale 0.5 and
                // factor 0.25*2 = 0.5, so 1000 wide.
                val resScale = it.width / maskBitmap.width.toFloat()
                BitmapUtils.scale(it, (1 / scale) * (1 / resScale))
            }
            // Ratio of the saved size (long side capped at 2000) to the preview size, e.g.
            // 2000/1000 = 2. saveImage multiplies strength by it so the saved blur matches the
            // preview.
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

    private suspend fun transformBitmap(result: Bitmap, processBitmap: (Bitmap) -> Bitmap) =
        withContext(Dispatchers.IO) {
            val originalBitmap = bitmapConverter.loadBitmap(imageUri)
            // A pixel counts as opaque when its alpha channel is 255
            BitmapUtils.maskPixels(processBitmap(originalBitmap), result, 0) {
                (it shr 24 and 0xff) == 255
            }
        }

    private suspend fun saveImage(): ByteArray = withContext(Dispatchers.IO) {
        // Mask and image are constrained to the same 2000 limit and aspect ratio so the mask lines
        // up when drawn at 0,0. This uses the aspectRatio and scale stored by updateSize.
        val maskBitmap = decodeBitmap {
            BitmapUtils.constrainSize(it, 2000, model.value.aspectRatio)
        }
        val resBitmap = transformBitmap(maskBitmap) {
            BitmapUtils.constrainSize(it, 2000, model.value.aspectRatio)
        }
        val resultDepth = model.value.strength * model.value.scale
        val blurred = bitmapFilter.applyBlur(
            resBitmap,
            resultDepth
        )
        // The blur is applied first and the mask drawn over it, so masked pixels stay unblurred.
        // Canvas requires blurred to be mutable.
        val canvas = Canvas(blurred)
        canvas.drawBitmap(maskBitmap, 0F, 0F, Paint())
        MediaUtils.compressToBytes(blurred, Bitmap.CompressFormat.JPEG)
    }
}
