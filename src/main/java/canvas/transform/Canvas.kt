/*
 * Draws a thirds grid over a rectangle, and runs drawing commands inside an offscreen layer that
 * is saved on the native canvas and restored afterward.
 */
package canvas.transform

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.nativeCanvas

fun DrawScope.drawGrid(rect: Rect, strokeWidth: Float, color: Color) {
    val width = rect.width
    val height = rect.height

    // Draws lines at one third and two thirds, e.g. height 300 puts them 100 and 200 past
    // rect.top.
    val horiStep = height / 3
    for (i in 1..2) {
        drawLine(
            color = color,
            start = Offset(rect.left, rect.top + horiStep * i),
            end = Offset(rect.right, rect.top + horiStep * i),
            strokeWidth = strokeWidth
        )
    }

    val vertStep = width / 3
    for (i in 1..2) {
        drawLine(
            color = color,
            start = Offset(rect.left + vertStep * i, rect.top),
            end = Offset(rect.left + vertStep * i, rect.bottom),
            strokeWidth = strokeWidth
        )
    }
}

fun DrawScope.withSaveLayer(block: DrawScope.() -> Unit) {
    val canvas = drawContext.canvas.nativeCanvas
    // Null bounds and null paint make the layer cover the whole canvas. The returned count lets
    // restoreToCount pop this layer and any saves that block leaves behind, which composites the
    // drawing back.
    val paintBottomIndex = canvas.saveLayer(null, null)
    block()
    canvas.restoreToCount(paintBottomIndex)
}
