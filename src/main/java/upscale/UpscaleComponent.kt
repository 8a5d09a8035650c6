package upscale

import app.idphoto.preview.IDPhotoComponent
import com.arkivanov.decompose.value.Value

interface UpscaleComponent {

    /**
     * selectedOption is null while nothing is chosen, including before any options exist.
     */
    data class UpscaleModel(
        val upscaleOptions: List<IDPhotoComponent.PhotoSize>,
        val selectedOption: IDPhotoComponent.PhotoSize?,
    )

    val model: Value<UpscaleModel>

    fun onOptionClicked(size: IDPhotoComponent.PhotoSize)

    fun getSelectedOptionId(): Int?
}
