/*
 * Stacks two zoomable layers with a draggable divider. The after layer fills the box underneath;
 * the before layer is clipped to the slider position and drawn on top, and SmartSlider in the
 * centre moves that clip. The before layer's ZoomBox reports zoom state, which is fed back into
 * the after layer. Slider positions flow from SmartSlider into sliderPosition and, on drop, out
 * through onValueChange.
 */
package animation.beforeafter

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment.Companion.Center
import androidx.compose.ui.Alignment.Companion.TopStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Color.Companion.Unspecified
import androidx.compose.ui.unit.dp

import app.picture.condition

/**
 * sliderWidth is a dp count held as a Float and turned back into Dp for SmartSlider, so the
 * default means 120dp.
 */
@Composable
fun BeforeAfter(
    before: @Composable BoxScope.() -> Unit,
    beforeOverlay: (@Composable BoxScope.() -> Unit)? = null,
    after: @Composable BoxScope.() -> Unit,
    afterOverlay: (@Composable BoxScope.() -> Unit)? = null,
    sliderWidth: Float = 120.dp.value,
    sliderVerticalPercent: Float = 50f,
    sliderContent: (@Composable BoxScope.() -> Unit)? = null,
    sliderLabel: (@Composable BoxScope.() -> Unit)? = null,
    modifier: Modifier,
    initialPosition: Float? = null,
    onValueChange: ((Float) -> Unit)? = null,
    color: Color? = MaterialTheme.colorScheme.surface,
    sliderStart: SliderStart = SliderStart.Center
) {

    // Stays at 0f until the effect applies a non-null initialPosition.
    var sliderPosition by remember { mutableFloatStateOf(0f) }
    // Only the before layer's ZoomBox reports zoom changes, and the after layer's ZoomBox is given
    // the same state, so both layers pan and zoom together. It starts at factor 1f with a zero
    // offset.
    var zoomState by remember { mutableStateOf(ZoomState(1f, Offset.Zero)) }

    // Keyed on initialPosition, so a new value moves the slider again. Null keeps the current
    // position.
    LaunchedEffect(initialPosition) {
        // An effect runs after composition, so the clip uses the earlier position until this runs.
        if (initialPosition != null) sliderPosition = initialPosition
    }

    // The outer box takes the caller's modifier and centres the slider over both layers.
    Box(
        modifier = modifier,
        contentAlignment = Center,
    ) {
        Box(
            modifier = Modifier,
            contentAlignment = TopStart,
        ) {
            // The after layer gets the shared zoomState but no change callback, so it only follows
            // the before layer.
            ZoomBox(
                modifier = Modifier.fillMaxSize(),
                zoomState = zoomState,
                content = { after(); if (afterOverlay != null) { afterOverlay() } },
            )
        }

        // The before layer is drawn after the after layer, so it sits on top, and ClippingBox gets
        // the current slider position.
        ClippingBox(
            clipWidth = sliderPosition,
        ) {
            // The before layer fills the clipping box, so the clip width decides how much of it
            // covers the after layer.
            ZoomBox(
                modifier = Modifier.fillMaxSize().condition(color != null) {
                    background(color ?: Unspecified)
                },
                onZoomStateChange = { zoomState = it },
                content = { before(); if (beforeOverlay != null) {beforeOverlay() } }
            )
        }

        // The slider's onValueChange moves the divider while dragging. onValueChange fires on drop
        // and at the initial placement, after the position is stored, so callers get the final value.
        SmartSlider(
            widthDp = sliderWidth.dp,
            modifier = Modifier.align(Center),
            start = sliderStart,
            verticalPercent = sliderVerticalPercent,
            onValueChange = { sliderPosition = it },
            onValueChangeFinished = {
                sliderPosition = it
                onValueChange?.invoke(sliderPosition)
            },
            targetValue = initialPosition,
            thumb = { if (sliderContent != null) { sliderContent() } },
            track = sliderLabel
        )
    }
}
