/*
 * Holds a scale factor with the original and current sizes of the canvas, foreground and
 * background.
 */
package changebackground

import androidx.compose.ui.unit.IntSize

data class CanvasSize(
    val scaleDifference: Float,
    val originalCanvas: IntSize,
    val originalForeground: IntSize,
    val originalBackground: IntSize,
    val canvas: IntSize,
    val foreground: IntSize,
    val background: IntSize
)
