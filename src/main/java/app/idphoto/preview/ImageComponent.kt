/*
 * Loads the image at the given uri on the component's own coroutine scope, then publishes an
 * ID-photo editing state through model. Until loading finishes, imageInfo is null, so size
 * selection changes nothing in the state. Each user action replaces the state with an updated
 * copy, opening or closing the colour and custom-size dialogs and changing the selected colour or
 * size. A custom size is checked against a 100 to 2000 range. Out-of-range input is reported
 * through events instead of the state.
 */
package app.idphoto.preview

import android.net.Uri
import app.image.process.BitmapLoader
import app.picture.createScope
import androidx.compose.ui.unit.IntSize
import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.decompose.value.Value
import com.arkivanov.decompose.value.update
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlin.math.max

class ImageComponent(
    componentContext: ComponentContext,
    uri: Uri,
    bitmapConverter: BitmapLoader
) : ComponentContext by componentContext,
    PhotoEditor, CoroutineScope by createScope(componentContext) {

    /**
     * With the default replay of zero, a SizeSpec emitted while nobody collects events is not kept
     * for later collectors.
     */
    private val sharedFlow = MutableSharedFlow<PhotoEditor.SizeSpec>()
    override val events: SharedFlow<PhotoEditor.SizeSpec> = sharedFlow

    private val stateStore =
        MutableValue(PhotoEditor.IDPhotoState(imageInfo = null))

    override val model: Value<PhotoEditor.IDPhotoState> = stateStore

    /**
     * Set once by the loading coroutine and read by setDimensions, which returns early while it is
     * still null. The same list object is handed to ImageInfo.
     */
    private var sizes: MutableList<PhotoEditor.PhotoSize>? = null
    private var selectedSize: PhotoEditor.PhotoSize? = null

    init {
        launch {
            val bitmap = bitmapConverter.loadBitmap(uri)
            // For example, an 8000x6000 bitmap becomes 4096x3072 here, while a 3000x2000 one keeps
            // its size.
            val originalSize = clampSize(
                width = bitmap.width,
                height = bitmap.height,
                limit = 4096
            )
            val originalPhotoSize = PhotoEditor.PhotoSize(
                unit = PhotoEditor.Unit.Original,
                size = originalSize
            )
            // The Custom entry must stay last, because setDimensions overwrites the entry at index
            // size - 1.
            sizes = mutableListOf(
                PhotoEditor.PhotoSize(
                    unit = PhotoEditor.Unit.Inch,
                    size = IntSize(2, 2)
                ),
                PhotoEditor.PhotoSize(
                    unit = PhotoEditor.Unit.MM,
                    size = IntSize(30,40)
                ),
                PhotoEditor.PhotoSize(
                    unit = PhotoEditor.Unit.MM,
                    size = IntSize(35,45)
                ),
                originalPhotoSize,
                PhotoEditor.PhotoSize(
                    unit = PhotoEditor.Unit.Custom,
                    size = IntSize(0,0)
                )
            )
            selectedSize = originalPhotoSize
            val imageInfo = PhotoEditor.ImageInfo(
                sizes = sizes!!,
                selectedSize = selectedSize
            )
            stateStore.update {
                it.copy(imageInfo = imageInfo)
            }
        }
    }

    override fun selectDefaultColor() {
        stateStore.update {
            it.copy(selectedColor = PhotoEditor.BackgroundColor.Default)
        }
    }

    override fun selectColor(color: Long) {
        stateStore.update {
            it.copy(
                selectedColor = PhotoEditor.BackgroundColor.Fixed(color),
                colorDialog = false
            )
        }
    }

    override fun setPhotoSize(size: PhotoEditor.PhotoSize) {
        // Choosing Custom only opens the size dialog and leaves the current selection alone. Any
        // other unit is selected directly, and this is a no-op while imageInfo is null.
        when (size.unit) {
            PhotoEditor.Unit.Custom -> stateStore.update { it.copy(customSizeDialog = true) }
            else -> stateStore.update {
                it.copy(
                    imageInfo = it.imageInfo?.copy(
                        selectedSize = size
                    )
                )
            }
        }
    }

    override fun hideSizeDialog() {
        stateStore.update { it.copy(customSizeDialog = false) }
    }

    override fun hideColorDialog() {
        stateStore.update { it.copy(colorDialog = false) }
    }

    override fun showColorDialog() {
        stateStore.update { it.copy(colorDialog = true) }
    }

    override fun setDimensions(width: Int, height: Int) {
        val sizes = sizes
        // 100..<2001 accepts 100 through 2000 inclusive. An input such as 2001x500 emits the
        // allowed bounds and leaves the dialog open.
        if (width !in 100..<2001 || height !in 100..<2001) {
            emitSize(100, 2000)
        } else if (sizes != null) {
            val photoSize = PhotoEditor.PhotoSize(
                unit = PhotoEditor.Unit.Custom,
                size = IntSize(width, height)
            )
            stateStore.update {
                // The Custom slot is replaced only once imageInfo exists. The dialog is closed
                // either way.
                val imageInfo = it.imageInfo?.let { imageInfo ->
                    sizes[sizes.size - 1] = photoSize
                    imageInfo.copy(
                        sizes=sizes,
                        selectedSize = photoSize)
                }
                it.copy(
                    imageInfo = imageInfo,
                    customSizeDialog = false
                )
            }
        }
    }

    // Scales the size down so that its longer side is at most [limit]
    private fun clampSize(width: Int, height: Int, limit: Int): IntSize {
        return when {
            max(width, height) <= limit -> IntSize(width, height)
            else -> when {
                // Ties go to the else branch, so a 5000x5000 image becomes 4096x4096.
                width > height -> {
                    val dstW = limit
                    // Dividing the limit by the aspect ratio keeps the proportions. With
                    // 8000x6000, the ratio is 1.333 and 4096 / 1.333 gives a height of 3072.
                    val dstH = (limit / (width / height.toFloat())).toInt()
                    IntSize(dstW, dstH)
                }

                else -> {
                    val dstW = (limit / (height / width.toFloat())).toInt()
                    val dstH = limit
                    IntSize(dstW, dstH)
                }
            }
        }
    }

    private fun emitSize(min: Int, max: Int) {
        // emit suspends, so it runs in its own coroutine, which keeps setDimensions a plain
        // non-suspending call.
        launch {
            sharedFlow.emit(PhotoEditor.SizeSpec.Pixels(min, max))
        }
    }
}
