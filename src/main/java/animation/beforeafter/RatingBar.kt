/*
 * Lays out starCount overlapping star slots in a centred row and turns taps and drags into 1-based
 * star numbers. The star size is fitted to the measured width and fixes the step between stars.
 * The drag handler maps the touch centroid back through the same step, mirrored in right-to-left
 * layouts. What a star looks like is left to content, which also gets the click modifier.
 */
package animation.beforeafter

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

import app.picture.noRippleClickable

import kotlin.math.min

@Composable
fun RatingBar(
    starCount: Int,
    maxStarSize: Dp,
    starSpacing: Dp,
    click: (starIndex: Int) -> Unit,
    drag: (starIndex: Int) -> Unit,
    content: @Composable (modifier: Modifier, starIndex: Int, starSize: Dp) -> Unit
) {

    // Used to mirror the dragged star index in right-to-left layouts.
    val layoutDirection = LocalLayoutDirection.current
    // Density turns the measured pixel width into dp for the size fit.
    val density = LocalDensity.current
    // Starts at the requested size and only shrinks once the width has been measured.
    var starSize by remember { mutableStateOf(maxStarSize) }

    // Step between stars, recalculated whenever the star size changes.
    val starSpacingOffset by remember(starSize) { mutableStateOf(starSize - starSpacing) }

    // The fit solves row width = step × (starCount − 1) + starSize with step = starSize −
    // starSpacing, so an uncapped row exactly fills the width.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            // Fit the star size to the measured width, never exceeding the given size.
            .onSizeChanged { measuredSize: IntSize ->
                val width = (measuredSize.width / density.density).dp + starSpacing * (starCount - 1)
                // A width of 300px at density 2 is 150dp. With 5 stars and 10dp spacing that gives
                // (150 + 40) / 5 = 38dp, capped at maxStarSize.
                starSize = min((width / starCount).value, maxStarSize.value).dp
            }
            // Support dragging; restarted when the step changes, so it never measures with an old one.
            .pointerInput(starSpacingOffset) {
                // Kept across gestures so drag fires only when the star under the finger changes.
                var lastValue = 0
                // Only the centroid is used; pan, zoom and rotation are ignored. Star positions
                // are 1-based and kept within 1..starCount, also beside the centred row.
                detectTransformGestures { centroid: Offset, _: Offset, _: Float, _: Float ->
                    // Find the index of the star we've dragged to and report it, measured from the
                    // left edge of the centred star row.
                    val rowStart = (size.width - (starSpacingOffset * (starCount - 1) + starSize).toPx()) / 2
                    // Example: 300px wide, star 76px, step 56px, 5 stars. rowStart is (300 − 300)
                    // / 2 = 0, and a centroid at 130 gives 130 / 56 = 2.32, truncated to 2, plus
                    // 1, which is star 3. A touch left of the row truncates toward 0 and is raised
                    // to at least 1; a touch past the end is capped at 5.
                    val value = min(
                        (centroid.x - rowStart)
                            .div(starSpacingOffset.toPx())
                            .toInt()
                            .plus(1)
                            .coerceAtLeast(1),
                        starCount
                    )
                    val starIndex = if (layoutDirection == LayoutDirection.Rtl) {
                        // Maps 1 to starCount and starCount to 1.
                        starCount - value + 1
                    } else {
                        value
                    }
                    // lastValue starts at 0, so the first touch after the handler starts always
                    // reports; it resets to 0 only when the step changes and the handler restarts.
                    if (lastValue != starIndex) {
                        lastValue = starIndex
                        drag(starIndex)
                    }
                }
            }
    ) {
        // Each slot starts at step × index, so with a step smaller than the star size,
        // neighbouring stars overlap.
        Box(modifier = Modifier.align(Alignment.Center)) {
            // Offset each star by its index so that the stars overlap.
            repeat(starCount) { index ->
                Box(modifier = Modifier.padding(start = starSpacingOffset * index)) {
                    // click gets a 1-based position, while content receives the 0-based index.
                    content(
                        Modifier.noRippleClickable { click(index + 1) },
                        index,
                        starSize
                    )
                }
            }
        }
    }
}
