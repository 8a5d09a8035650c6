/*
 * Shows a tappable "remove watermark" badge over content inside a Box, plus a standalone watermark
 * text. Watermark places an invisible full-width Box at the center to measure the area and hands
 * that size to RemoveWatermarkContainer. The container derives the aspect ratio, picks a badge
 * height, offsets the badge from the center and fades it in once a size exists. RemoveWatermark
 * draws the clipped label, and WatermarkText draws white text with a faint blurred shadow.
 */
package app.watermark

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.center
import androidx.compose.ui.unit.dp
import app.picture.noRippleClickable
import app.picture.onSizeChangedOptimized
import app.res.StringIds
import app.shapes.WatermarkBadgeShape
import app.theme.customColors
import app.theme.watermarkLabel
import app.text.roundTo

@Composable
fun BoxScope.Watermark(
    modifier: Modifier,
    showRemoveWatermark: Boolean,
    onRemoveWatermarkClicked: () -> Unit
) {
    if (showRemoveWatermark) {
        // Starts at Zero until the first measurement, which keeps the badge hidden and the ratio
        // at 1.
        var watermarkSize by remember { mutableStateOf(IntSize.Zero) }
        Box(modifier = modifier
            .align(Alignment.Center)
            .fillMaxWidth()
            .onSizeChangedOptimized {
                // Writing this state recomposes the container with the measured size.
                watermarkSize = it
            })

        RemoveWatermarkContainer(
            imageSize = watermarkSize,
            onClick = onRemoveWatermarkClicked
        )
    }
}

@Composable
fun BoxScope.RemoveWatermarkContainer(
    imageSize: IntSize,
    onClick: () -> Unit,
) {
    // Aspect ratio of the measured area, rounded to two decimals
    val ratio = remember(imageSize) {
        // Before measurement the size is Zero, so the ratio defaults to 1 rather than dividing 0
        // by 0.
        if ( imageSize == IntSize.Zero ){
            1f
        }else{
            // Example: 1080x200 gives 5.4, which is above 4, so the badge height becomes 24dp.
            val aspectRatio = imageSize.width.toFloat() / imageSize.height.toFloat()
            aspectRatio.roundTo(2)
        }
    }
    val imgHeightInDp = remember(ratio) {
        // Wide strips with a ratio above 4 get the smaller badge height.
        if ( ratio > 4.0f ) 24.dp else 48.dp
    }
    Box(modifier = Modifier
        // Positions the badge relative to the center of the measured area
        .offset { IntOffset(
            x = if ( ratio >= 0.35f ){
                ( imageSize.center.x / 1.5 ).toInt()
            }else{
                // Tall, narrow areas with a ratio below 0.35 keep the badge horizontally centered.
                // Otherwise x is center.x / 1.5, e.g. width 1080 gives 540 / 1.5 = 360 px right. y
                // is center.y minus the badge height in px.
                0
            },
            y = imageSize.center.y - imgHeightInDp.roundToPx()
        ) }
        .noRippleClickable { onClick() }
        .align(Alignment.Center),
        contentAlignment = Alignment.Center
    ) {
        // Visible only after a nonzero size is measured, and fades in and out over 1000 ms each.
        AnimatedVisibility(
            visible = imageSize != IntSize.Zero,
            enter = fadeIn(animationSpec = tween(1000)),
            exit = fadeOut(animationSpec = tween(1000)),
            content = {
                RemoveWatermark()
            }
        )
    }
}

@Composable
private fun RemoveWatermark() {
    // Clipping comes before background so the fill takes the badge shape.
    Box(modifier = Modifier
        .clip(WatermarkBadgeShape(20.dp, 6.dp))
        .background(MaterialTheme.customColors.badgeBackground)
    ) {
        Text(
            text = stringResource(id = StringIds.remove_watermark),
            modifier = Modifier.padding(start = 12.dp, top = 6.dp, end = 12.dp, bottom = 12.dp),
            color = MaterialTheme.colorScheme.onPrimary,
            style = MaterialTheme.typography.watermarkLabel.copy(
                fontWeight = FontWeight.Medium
            )
        )
    }
}

@Composable
fun WatermarkText() {
    // The remembered zero offset centers the shadow under the glyphs, so only its blur shows as a
    // soft glow.
    val textOffset = remember {
        Offset(0f, 0f)
    }
    Text(
        text = stringResource(id = StringIds.watermark),
        color = Color.White,
        style = MaterialTheme.typography.titleMedium.copy(
            shadow = Shadow(
                color = Color.LightGray.copy(alpha = 0.3f),
                offset = textOffset,
                blurRadius = 6f //Blurness
            )
        )
    )
}
