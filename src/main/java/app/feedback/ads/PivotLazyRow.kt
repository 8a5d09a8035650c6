/*
 * Lays out a horizontally scrolling row whose item width is derived from the container's measured
 * width. DynamicSize measures its box, keeps that size in state and recomposes its content with it
 * in dp. PivotLazyRow turns that size into one item width and passes it to every content call,
 * leaving the items themselves to the caller.
 */
package app.feedback.ads

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import app.picture.onSizeChangedOptimized
import app.picture.pxToDp

@Composable
fun DynamicSize(
    modifier: Modifier = Modifier,
    content: @Composable (DpSize) -> Unit,
) {
    // Starts at zero, so the first composition hands content a 0×0 DpSize; the real size arrives
    // on the next recomposition after measurement.
    var sizeState by remember { mutableStateOf(IntSize.Zero) }
    // Each reported size is written to state, which recomposes content with the new DpSize.
    Box(modifier.onSizeChangedOptimized { sizeState = it }) {
        content(
            DpSize(
                pxToDp(sizeState.width).dp,
                pxToDp(sizeState.height).dp
            )
        )
    }
}

@Composable
fun PivotLazyRow(
    modifier: Modifier = Modifier,
    horizontalContentPadding: Dp = 0.dp,
    size: Int,
    visibleCount: Int,
    gap: Dp,
    spacing: Dp,
    isFree: Boolean = false,
    content: @Composable RowScope.(Dp) -> Unit
) {
    // Spacing sits only between items. Example: 3 items at 8dp spacing give 16dp. A single item
    // gives 0.
    val totalGap = (size - 1) * spacing
    DynamicSize(modifier) { dpSize ->
        // Width of a single item derived from the measured container width
        val itemWidth = remember(dpSize, visibleCount, size, horizontalContentPadding, totalGap, isFree) {
            // Example for visibleCount == size: 360dp width, 16dp padding, 8dp spacing and 3 items
            // give (360 − 16 − 32) / 3 = 104dp each. The free branch also subtracts gap.
            if (!isFree && visibleCount <= size) {
                // When visibleCount is below size, the divisor is 2: 360dp width, 16dp padding,
                // 8dp spacing and 5 items give (360 − 32 − 32) / 2 = 148dp. The other branch is
                // taken for isFree or for visibleCount above size, e.g. a 20dp gap with 3 items
                // gives (360 − 20 − 16 − 32) / 3 ≈ 97.3dp.
                if (visibleCount == size)
                    (dpSize.width - totalGap - horizontalContentPadding * 2) / size
                else
                    (dpSize.width - totalGap - horizontalContentPadding * 2) / 2
            } else {
                (dpSize.width - gap - totalGap - horizontalContentPadding * 2) / size
            }
        }
        // Padding comes after horizontalScroll, so it scrolls with the items. IntrinsicSize.Max
        // gives the row the tallest item's height.
        Row(
            horizontalArrangement = Arrangement.spacedBy(spacing),
            modifier = Modifier
                .height(IntrinsicSize.Max)
                .horizontalScroll(rememberScrollState())
                .padding(horizontal = horizontalContentPadding)
        ) {
            // Every item receives the same width, and the caller applies it.
            content(itemWidth)
        }
    }
}
