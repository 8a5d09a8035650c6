/*
 * Declares the contract of an ID-photo editor: callers observe IDPhotoState through the Value
 * model and SizeSpec events through the SharedFlow, and change state only through the command
 * methods. The nested types make up that state: ImageInfo pairs the offered PhotoSizes with the
 * current pick, each measured in a Unit, and BackgroundColor wraps a packed Compose color.
 */
package app.idphoto.preview

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.IntSize
import com.arkivanov.decompose.value.Value
import kotlinx.coroutines.flow.SharedFlow

interface PhotoEditor {
    val model: Value<IDPhotoState>
    val events: SharedFlow<SizeSpec>
    fun selectDefaultColor()
    fun selectColor(color: Long)
    fun setPhotoSize(size: PhotoSize)
    fun hideSizeDialog()
    fun hideColorDialog()
    fun showColorDialog()
    fun setDimensions(width: Int, height: Int)

    /**
     * Only imageInfo has no default; both dialog flags start false and selectedColor starts at
     * BackgroundColor.Default.
     */
    data class IDPhotoState(
        val imageInfo: ImageInfo?,
        val selectedColor: BackgroundColor = BackgroundColor.Default,
        val customSizeDialog: Boolean = false,
        val colorDialog: Boolean = false
    )

    /**
     * selectedSize is nullable, so there may be a list of sizes with none chosen.
     */
    data class ImageInfo(
        val sizes: List<PhotoSize>,
        val selectedSize: PhotoSize?
    )

    data class PhotoSize(
        val unit: Unit,
        val size: IntSize
    )

    sealed class SizeSpec {
        class Pixels(val min: Int, val max: Int) : SizeSpec()
    }

    sealed class Unit {
        data object MM : Unit()
        data object Inch : Unit()
        data object Original : Unit()
        data class Factor(val factor: Int) : Unit()
        data object Custom : Unit()
    }

    sealed class BackgroundColor(val value: Long) {
        // value holds the packed bits of a Compose Color.
        val color: Color get() = Color(value.toULong())

        /**
         * Color.White.value is a ULong and toLong keeps its bits, so the color getter's toULong
         * turns Default back into exactly White.
         */
        data object Default : BackgroundColor(Color.White.value.toLong())
        class Fixed(value: Long) : BackgroundColor(value)
    }
}
