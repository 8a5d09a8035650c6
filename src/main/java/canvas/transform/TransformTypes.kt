/*
 * Value types for the transform tools: a crop ratio, three zoom steps, and a snapshot of scale,
 * offset and rotation.
 */
package canvas.transform

import androidx.compose.ui.geometry.Offset

/**
 * Width over height of the crop area; [Original] keeps the image's own ratio.
 */
data class AspectRatio(val ratio: Float) {
    companion object {
        val Original = AspectRatio(-1f)
    }
}

enum class ZoomLevel { Min, Mid, Max }

data class TransformState(val scale: Float, val offset: Offset, val rotation: Float)
