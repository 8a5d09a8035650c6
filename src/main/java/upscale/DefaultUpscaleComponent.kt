/*
 * Loads the image at the given uri once, when the component is built, derives which upscale
 * factors it allows, and publishes them through a Decompose value with the first one preselected.
 * Until that load ends, the model holds an empty list and no selection. Clicks replace the
 * selection, and the chosen factor is read back from the current model.
 */
package upscale

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.unit.IntSize
import app.idphoto.preview.PhotoEditor
import app.image.process.BitmapLoader
import app.picture.createScope
import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.decompose.value.Value
import com.arkivanov.decompose.value.update
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import upscale.UpscaleComponent.UpscaleModel

internal class DefaultUpscaleComponent(
     componentContext: ComponentContext,
     private val uri: Uri,
     private val bitmapConverter: BitmapLoader
) : ComponentContext by componentContext, UpscaleComponent, CoroutineScope by componentContext.createScope() {

    private val store = MutableValue(UpscaleModel(emptyList(), null))

    init {
        // Runs in the scope from createScope; if loadBitmap throws, the store is not updated and
        // the model stays empty.
        launch {
            val listOfPhotoSize: List<PhotoEditor.PhotoSize> = createPhotoSizes(uri)
            // The list always starts with the 2x entry, so once loading succeeds the selection
            // begins at 2x.
            store.update { model ->
                model.copy(
                    upscaleOptions = listOfPhotoSize,
                    selectedOption = listOfPhotoSize.firstOrNull()
                )
            }
        }

    }

    override val model: Value<UpscaleModel> = store

    /**
     * The size is stored as given; it is not checked against upscaleOptions.
     */
    override fun onOptionClicked(size: PhotoEditor.PhotoSize) {
        store.update { model ->
            model.copy(selectedOption = size)
        }
    }

    /**
     * Returns the upscale factor of the selected option, or null when nothing is selected
     * or the selected option is not a factor.
     */
    override fun getSelectedOptionId(): Int? {
        return model.value.selectedOption?.let {
            // For example, a selected Factor(4) option yields 4; any other unit yields null.
            when (val unit: PhotoEditor.Unit? = it.unit) {
                is PhotoEditor.Unit.Factor -> {
                    unit.factor
                }

                else -> null
            }
        }
    }

    // The 4x option is only offered for images no larger than 499 px on either side.
    private suspend fun createPhotoSizes(uri: Uri): List<PhotoEditor.PhotoSize> {
        val bitmap: Bitmap = bitmapConverter.loadBitmap(uri)
        // Both entries carry the source bitmap's own width and height, not the upscaled result.
        val listOfPhotoSize = mutableListOf(
            PhotoEditor.PhotoSize(
                unit = PhotoEditor.Unit.Factor(2),
                size = IntSize(bitmap.width, bitmap.height)
            )
        )
        // For example, a 499x300 image gets 2x and 4x, while a 500x300 image gets only 2x.
        if (bitmap.width <= 499 && bitmap.height <= 499) {
            listOfPhotoSize.add(
                PhotoEditor.PhotoSize(
                    unit = PhotoEditor.Unit.Factor(4),
                    size = IntSize(bitmap.width, bitmap.height)
                )
            )
        }
        return listOfPhotoSize
    }
}
