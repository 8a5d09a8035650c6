/*
 * Declares the blur screen's contract: state flows out through model, user actions come in through
 * the on and set methods, and updateSize decides the size of the preview bitmaps.
 */
package app.blur

import android.graphics.Bitmap
import androidx.compose.ui.unit.IntSize
import app.watermark.SaveComponent
import com.arkivanov.decompose.value.Value

/**
 * The blur screen's component: the blurred background preview with the cut-out on top, the blur
 * strength, and saving through [saveComponent].
 */
interface BlurViewModel {
    /**
     * A Decompose Value; the screen observes it and redraws on each State it emits.
     */
    val model: Value<State>
    val saveComponent: SaveComponent

    fun onBack()

    /** Save was tapped. */
    fun onSaveClicked()

    /** The watermark's remove button was tapped. */
    fun onRemoveWatermarkClicked()

    fun setStrength(strength: Float)

    /** The preview area was measured; the preview bitmaps are made to fit [size]. */
    fun updateSize(size: IntSize)

    /**
     * [bitmap] is the photo with the cut-out's pixels cleared, blurred on screen by [strength]
     * (0 to 30); [previewBitmap] is the cut-out drawn sharp over it. [scale] is the saved size
     * over the preview size.
     */
    data class State(
        val strength: Float = 15f,
        val scale: Float = 1f,
        val aspectRatio: Float = 1f,
        val bitmap: Bitmap? = null,
        val previewBitmap: Bitmap? = null,
    )
}
