/*
 * Draws a crop-style frame over a rectangle on one Canvas: a layer holding a fill, an optional
 * outline and caller content shifted into the rectangle, plus an optional thirds grid, then an
 * unlayered border and four L-shaped corner handles. The caller owns the handle Path, which is
 * cleared and rebuilt on every draw, so one remembered Path can be passed each time.
 */
package canvas.transform

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.translate

/**
 * Draws the frame around [rect]: inside a save layer the [transparentColor] fill, the optional
 * [outline] and [drawContent], and the thirds grid; then the border and the corner handles,
 * [handleSize] long, built into [pathHandles].
 */
@Composable
fun GridOverlay(
    modifier: Modifier,
    drawOverlay: Boolean,
    rect: Rect,
    drawGrid: Boolean,
    transparentColor: Color,
    overlayColor: Color,
    handleColor: Color,
    strokeWidth: Float,
    drawBorder: Boolean,
    drawHandles: Boolean,
    handleSize: Float,
    pathHandles: Path,
    outline: Outline?,
    drawContent: (DrawScope.() -> Unit)?
) {
    Canvas(modifier = modifier.fillMaxSize()) {
        withSaveLayer {
            drawRect(transparentColor)
            // Inside this block the origin is the rectangle's top-left corner, so the outline and
            // drawContent use rectangle-local coordinates, while the grid below still receives the
            // absolute rect.
            translate(left = rect.left, top = rect.top) {
                outline?.let { drawOutline(it, transparentColor) }
                drawContent?.invoke(this)
            }
            if (drawGrid) {
                drawGrid(rect = rect, strokeWidth = strokeWidth, color = overlayColor)
            }
        }
        // Border and handles are drawn after the layer closes, so they sit above everything inside
        // it.
        if (drawOverlay) {
            if (drawBorder) {
                // A Stroke is centred on the rectangle's edges, so half its width falls outside
                // rect.
                drawRect(color = overlayColor, topLeft = rect.topLeft, size = rect.size, style = Stroke(width = strokeWidth))
            }
            if (drawHandles) {
                // Without the reset, each frame would append four more corners to the shared path.
                pathHandles.reset()
                pathHandles.addHandles(rect, handleSize)
                // Handles are twice as thick as the border, with round caps and joins.
                drawPath(
                    path = pathHandles,
                    color = handleColor,
                    style = Stroke(width = strokeWidth * 2, cap = StrokeCap.Round, join = StrokeJoin.Round)
                )
            }
        }
    }
}

/**
 * Adds an L of [handleSize] at each corner of [rect].
 */
private fun Path.addHandles(rect: Rect, handleSize: Float) {
    // Each corner starts with moveTo, so the four L shapes stay separate. With rect 0,0,100,100
    // and handleSize 10, the top-left one runs (0,10) to (0,0) to (10,0). A handleSize over half a
    // side makes neighbouring Ls overlap.
    moveTo(rect.left, rect.top + handleSize)
    lineTo(rect.left, rect.top)
    lineTo(rect.left + handleSize, rect.top)
    moveTo(rect.right - handleSize, rect.top)
    lineTo(rect.right, rect.top)
    lineTo(rect.right, rect.top + handleSize)
    moveTo(rect.right, rect.bottom - handleSize)
    lineTo(rect.right, rect.bottom)
    lineTo(rect.right - handleSize, rect.bottom)
    moveTo(rect.left + handleSize, rect.bottom)
    lineTo(rect.left, rect.bottom)
    lineTo(rect.left, rect.bottom - handleSize)
}
