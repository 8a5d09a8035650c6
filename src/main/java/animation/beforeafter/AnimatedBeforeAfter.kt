/*
 * Animates a before-to-after reveal inside a Box that measures itself. Once a size is known, one
 * Animatable fades and horizontally scales both layers from 1 toward targetAlpha. Another shrinks
 * the before layer's clip width from the full width to zero, and a divider line tracks the clip
 * edge. A new key recreates both Animatables and restarts the effect, and endAnimation is called
 * once duration has elapsed.
 */
package animation.beforeafter

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import app.picture.onSizeChangedOptimized
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun AnimatedBeforeAfter(
	key: Int,
	targetAlpha: Float,
	duration: Long,
	startDelay: Long = 0L,
	before: @Composable BoxScope.(Modifier) -> Unit,
	after: @Composable BoxScope.(Modifier) -> Unit,
	endAnimation: () -> Unit,
	modifier: Modifier,
) {
	val size = remember { mutableStateOf(IntSize.Zero) }
	// Survives key changes, so startDelay applies only to the first run.
	val hasRun = remember { mutableStateOf(false) }
	val onSizeChanged = remember<(IntSize) -> Unit> { { size.value = it } }
	Box(
		modifier = modifier.onSizeChangedOptimized(onSizeChanged),
		contentAlignment = Alignment.Center
	) {
		if (size.value != IntSize.Zero) {
			val alpha = remember(key) { Animatable(1f) }
			// Starts at the measured width, which is why drawing waits until the size is no longer
			// zero.
			val clipWidth = remember(key) { Animatable(size.value.width.toFloat()) }
			after(
				Modifier.graphicsLayer {
					this.alpha = alpha.value
					this.scaleX = alpha.value
				}
			)
			LaunchedEffect(key) {
				// Only the first run waits for the start delay
				if (!hasRun.value) {
					delay(startDelay)
					hasRun.value = true
				}
				launch { alpha.animateTo(targetAlpha, tween(durationMillis = duration.toInt(), easing = LinearEasing)) }
				launch { clipWidth.animateTo(0f, tween(durationMillis = duration.toInt(), easing = LinearEasing)) }
				launch {
					delay(duration)
					endAnimation()
				}
			}
			ClippingBox(clipWidth.value) {
				before(
					Modifier.graphicsLayer {
						this.alpha = alpha.value
						this.scaleX = alpha.value
					}
				)
			}
			// Follows the clip edge: with a width of 400, clipWidth is 200 halfway through, so the
			// line sits 200 px from the start edge.
			beforeAfterLine(
				Modifier
					.offset { IntOffset(clipWidth.value.toInt(), 0) }
					.align(Alignment.CenterStart)
			)
		}
	}
}
