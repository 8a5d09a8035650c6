/*
 * Renders the recorded brush strokes on a Canvas. The given gesture modifier is applied first, and
 * the canvas draws into an offscreen layer. Each ColorFilterItem's path is stroked with the shared
 * pathColor at that item's own width.
 */
package removeobject

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp

/**
 * Содержимое DrawView: Canvas в отдельном слое, рисующий контуры из paths цветом pathColor.
 */
private class DrawViewContent(
    private val gestureCapture: Modifier,
    private val paths: List<ColorFilterItem>,
    private val pathColor: Color
) {
    @Composable
    operator fun invoke() {
        Canvas(
            modifier = gestureCapture.graphicsLayer {
                // An offscreen layer makes the Src blend below act only on this layer's own pixels
                // and not on the content beneath the canvas.
                compositingStrategy = CompositingStrategy.Offscreen
            }
        ) {
            // The width is item.size in dp converted to pixels; for example, size 10 at density
            // 2.5 gives a 25px stroke. Src replaces pixels instead of blending them, so
            // overlapping strokes do not add up their alpha.
            paths.forEach { item ->
                drawPath(
                    path = item.path,
                    color = pathColor,
                    style = Stroke(
                        width = item.size.dp.toPx(),
                        cap = StrokeCap.Round,
                        join = StrokeJoin.Round,
                    ),
                    blendMode = BlendMode.Src
                )
            }
        }
    }
}
