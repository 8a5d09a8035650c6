/*
 * Builds a clip shape: one rectangle from the top-left corner, sized by the aspect ratio within
 * the layout size.
 */
package canvas.transform

import androidx.compose.foundation.shape.GenericShape
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size

fun aspectRatioModifier(aspectRatio: AspectRatio): GenericShape = GenericShape { size, _ ->
    val ratio = aspectRatio.ratio
    val width = size.width
    val height = size.height

    // A ratio above 1 keeps the full width, so width 400 and ratio 2 give height 200; otherwise
    // the full height is kept, so ratio 0.5 and height 600 give width 300.
    val sizeArea = when (aspectRatio) {
        AspectRatio.Original -> Size(width, height)
        else -> if (ratio > 1f) {
            // Landscape
            val calculatedHeight = width / ratio
            Size(width, calculatedHeight)
        } else {
            // Portrait
            val calculatedWidth = ratio * height
            Size(calculatedWidth, height)
        }
    }

    addRect(Rect(Offset.Zero, sizeArea))
}
