/*
 * Draws a soft drop shadow under a sheet with rounded top corners. ShadowBox fills the width and
 * chains drawShadow before its background. drawShadow paints a transparent outline of the shape on
 * the raw canvas with a framework shadow layer, so only the blurred, offset shadow appears.
 */
package animation.beforeafter

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times

/**
 * Elevation sets both the shadow's downward offset and, doubled, its blur radius; backgroundColor
 * and shape default to a white sheet with rounded top corners.
 */
@Composable
fun ShadowBox(
    elevation: Dp = 12.dp,
    modifier: Modifier = Modifier,
    backgroundColor: Color = Color.White,
    shape: Shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
    content: @Composable BoxScope.() -> Unit
) {

    // The shadow is drawn before the background, so the background paints over it. It is offset
    // down by elevation and blurred by twice elevation.
    val shadowModifier = modifier
        .fillMaxWidth()
        .drawShadow(
            Shadow(
                offsetX = 0.dp, offsetY = elevation, 2 * elevation, Color
                    .Black.copy(alpha = 0.3f)
            ), shape = shape
        )
        .background(backgroundColor, shape)

    // Content is aligned to the bottom centre of the sheet.
    Box(modifier = shadowModifier, contentAlignment = Alignment.BottomCenter, content = content)

}

/**
 * Draws a shadow behind the content through a framework shadow layer, configured by
 * [Shadow.offsetX], [Shadow.offsetY], [Shadow.radius] and [Shadow.color].
 *
 * The outline height is reduced by [Shadow.radius] and twice [Shadow.offsetY].
 */
fun Modifier.drawShadow(
    shadow: Shadow, shape: Shape
) = this.drawBehind {
    val canvas = drawContext.canvas
    val paint = Paint()

    // setShadowLayer exists only on the framework Paint, which is why the Compose Paint is
    // converted and the outline is drawn straight onto the canvas.
    paint.asFrameworkPaint().apply {

        // Transparent fill so only the shadow layer shows, not the outline itself.
        color = Color.Transparent.toArgb()
        // The arguments are the blur radius and the x and y offsets in pixels, then the ARGB
        // colour.
        setShadowLayer(
            shadow.radius.toPx(), shadow.offsetX.toPx(), shadow.offsetY.toPx(),
            shadow.color.toArgb()
        )

        // With elevation 12dp, radius is 24dp and offsetY is 12dp, so the outline is 48dp shorter
        // than the box.
        canvas.drawOutline(
            shape.createOutline(
                Size(
                    size.width,
                    size.height - shadow.radius.toPx() - shadow.offsetY.toPx() * 2,
                ), layoutDirection, this@drawBehind
            ), paint
        )
    }
}
