/*
 * Contract between the upscale screen and its logic: an observable model, a click handler and a
 * read of the chosen factor.
 */
package upscale

import app.idphoto.preview.PhotoEditor
import com.arkivanov.decompose.value.Value

interface UpscaleComponent {

    /**
     * A null selectedOption means nothing is chosen yet.
     */
    data class UpscaleModel(
        val upscaleOptions: List<PhotoEditor.PhotoSize>,
        val selectedOption: PhotoEditor.PhotoSize?,
    )

    val model: Value<UpscaleModel>

    fun onOptionClicked(size: PhotoEditor.PhotoSize)

    fun getSelectedOptionId(): Int?
}
