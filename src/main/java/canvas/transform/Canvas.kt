package canvas.transform

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas

import h1.h_2

fun DrawScope.drawGrid(rect: h_2, strokeWidth: Float, color: Color) {
    val width = rect.p()
    val height = rect.i()

    // Draws lines at one third and two thirds, e.g. height 300 puts them 100 and 200 past
    // rect.m().
    val horiStep = height / 3
    for (i in 1..2) {
        drawLine(
            color = color,
            start = Offset(rect.j(), rect.m() + horiStep * i),
            end = Offset(rect.k(), rect.m() + horiStep * i),
            strokeWidth = strokeWidth
        )
    }

    val vertStep = width / 3
    for (i in 1..2) {
        drawLine(
            color = color,
            start = Offset(rect.j() + vertStep * i, rect.m()),
            end = Offset(rect.j() + vertStep * i, rect.e()),
            strokeWidth = strokeWidth
        )
    }
}

fun DrawScope.withSaveLayer(block: DrawScope.() -> Unit) {
    val canvas = drawContext.canvas.nativeCanvas
    // restoreToCount with this index also pops any saves block leaves behind, so the canvas
    // returns to its prior depth.
    val paintBottomIndex = canvas.saveLayer(null, null)
    block()
    canvas.restoreToCount(paintBottomIndex)
}
