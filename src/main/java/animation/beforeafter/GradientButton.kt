/*
 * Two pill-shaped gradient buttons. The first takes any row content, an optional brush and an
 * enabled flag, and chains clip, click handling, alpha and background in a fixed order. The second
 * is always clickable and shows a single label on a required gradient.
 */
package animation.beforeafter

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import app.picture.condition

/**
 * A null brush makes the background step return the chain unchanged, and a disabled button is
 * drawn at 0.7 alpha.
 */
@Composable
fun GradientButton(
    modifier: Modifier = Modifier,
    outerModifier: Modifier = Modifier,
    brush: Brush? = null,
    onClick: () -> Unit = {},
    shape: Shape = RoundedCornerShape(30.dp),
    enabled: Boolean = true,
    content: @Composable (RowScope.() -> Unit)
) {
    // Order matters: the caller's modifier sits outside the clip, clip comes before clickable so
    // the ripple follows the shape, and alpha precedes the background so a disabled button fades
    // its gradient too.
    val finalModifier = modifier
        .clip(shape = shape)
        .condition(enabled) { clickable(onClick = { onClick() }) }
        .alpha(if (enabled) 1f else 0.7f)
        .condition(brush != null) { brush?.let { background(brush = it) } ?: this }
        .run {
            // Appended last, so outerModifier acts inside the clipped, clickable gradient area;
            // padding here spaces the content rather than the button.
            this.then(outerModifier)
        }

    // The row centres its content both ways, so the content needs no alignment of its own.
    Row(
        modifier = finalModifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        content(this)
    }
}

/**
 * The label overload builds a Box with one Text; it has no enabled flag and no outer modifier.
 */
@Composable
fun GradientButton(
    text: String,
    gradient: Brush,
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(30.dp),
    onClick: () -> Unit = {}
) {
    // This overload is always clickable, and the caller's modifier comes after the background, so
    // padding from it stays inside the gradient.
    Box(
        modifier = Modifier
            .clip(shape = shape)
            .clickable(onClick = {
                onClick()
            })
            .background(
                brush = gradient,
            )
            .then(modifier),
        contentAlignment = Alignment.Center
    ) {
        // The label uses fixed 8dp by 2dp padding, the theme's onPrimary colour and the labelLarge
        // style.
        Text(
            text = text,
            modifier = Modifier
                .padding(horizontal = 8.dp, vertical = 2.dp),
            color = MaterialTheme.colorScheme.onPrimary,
            style = MaterialTheme.typography.labelLarge
        )
    }
}
