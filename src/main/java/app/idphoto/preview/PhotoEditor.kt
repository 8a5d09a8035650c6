package app.idphoto.preview

import i1.o1_2
import b8.f_2
import r2.r_2
import vj.x_2

interface PhotoEditor {
    val model: f_2
    val events: x_2
    fun dismiss()
    fun setTimeout(inactivityMs: Long)
    fun setPhotoSize(size: PhotoSize)
    fun showSizeDialog()
    fun showColorDialog()
    fun hideDialogs()
    fun setDimensions(width: Int, height: Int)

    /**
     * Only imageInfo has no default; both dialog flags start false and selectedColor starts at
     * Length.Default.
     */
    data class IDPhotoState(
        val imageInfo: ImageInfo?,
        val selectedColor: Length = Length.Default,
        val customSizeDialog: Boolean = false,
        val colorDialog: Boolean = false
    )

    /**
     * selectedSize may be null even when sizes is non-empty.
     */
    data class ImageInfo(
        val sizes: List<PhotoSize>,
        val selectedSize: PhotoSize?
    )

    data class PhotoSize(
        val unit: Unit,
        val size: r_2
    )

    sealed class SizeSpec {
        class Pixels(val width: Int, val height: Int) : SizeSpec()
    }

    sealed class Unit {
        data object MM : Unit()
        data object Inch : Unit()
        data object Original : Unit()
        data class X(val factor: Int) : Unit()
        data object Custom : Unit()
    }

    sealed class Length(val value: Long) {
        /**
         * This value is evaluated once, when Default is first accessed.
         */
        data object Default : Length(o1_2.b.h())
        class Fixed(value: Long) : Length(value)
    }
}
