/*
 * Supplies a linear-gradient brush whose end point slides diagonally back and forth, for shimmer
 * placeholders, or a fully transparent brush when animation is off.
 */
package animation.beforeafter

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * Shimmering Brush
 * This Composable that generate [Brush] for Shimmer effect
 * @param animate Flag that represents if shimmer enabled or not
 * @param endOffset Destination value of shimmer gradient animation
 * @param shimmerColors Colors to be used for shimmer animation
 */
@Composable
fun shimmerBrush(
    shimmerColors: List<Color>,
    animate: Boolean = true,
    endOffset: Float = 1000f
): Brush {
    // When animate is false no infinite transition is created, so the disabled brush costs no
    // per-frame work.
    return if (animate) {
        // The transition is remembered inside the if, so switching animate adds it to or drops it
        // from composition; turning animation back on starts again from 0.
        val transition = rememberInfiniteTransition(label = "")
        // Animates 0 to endOffset over a fixed 800 ms and back, so one full cycle takes 1600
        // ms; with the default 1000f the end point travels to (1000, 1000).
        val translateAnimation = transition.animateFloat(
            initialValue = 0f,
            targetValue = endOffset,
            animationSpec = infiniteRepeatable(
                animation = tween(
                    durationMillis = 800,
                ),
                repeatMode = RepeatMode.Reverse,
            ),
            label = ""
        )

        // Reading translateAnimation.value here recomposes the caller on every animation frame.
        Brush.linearGradient(
            colors = shimmerColors,
            start = Offset.Zero,
            end = Offset(x = translateAnimation.value, y = translateAnimation.value)
        )
    } else {
        // Both stops are transparent, so this brush paints nothing.
        Brush.linearGradient(
            colors = listOf(Color.Transparent, Color.Transparent),
            start = Offset.Zero,
            end = Offset.Zero
        )
    }
}
