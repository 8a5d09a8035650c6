package app.ui.shared

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderColors
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.SliderState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import kotlin.math.absoluteValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Slider that works in percent around the middle of [valueRange] and snaps back to 0 (center)
 * when it is dragged back towards it.
 * @param modifier Modifier Slider modifiers.
 * @param value Float Slider value state.
 * @param durationMillis Long Time during which drags are ignored after snapping back to 0 (center).
 * @param blockedZone Long Half-width, in percent, of the zone around 0 (center) used to decide a snap back.
 * @param threshold Float Minimum drag step, in percent, towards 0 (center) to trigger a snap back.
 * @param valueRange ClosedFloatingPointRange<Float> Range to define min/max.
 * @param enabled Boolean The enabled state of the default thumb and track.
 * @param onValueChangeFinished (Function0<Unit>?) Passed to the [Slider] as its onValueChangeFinished callback.
 * @param colors SliderColors Colors of the default thumb and track.
 * @param interactionSource MutableInteractionSource Interaction source of the default thumb.
 * @param steps Int Slider steps.
 * @param thumb (@Composable (SliderState) -> Unit) Slider thumb view.
 * @param track (@Composable (SliderState) -> Unit) Slider track view.
 * @param onSnapToCenter (Function0<Unit>) A callback to trigger when returning to 0 (center).
 * @param onValueChange Function1<Float, Unit> State callback to update value.
 */
@Suppress("kotlin:S1192")
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SliderMagnet(
    modifier: Modifier,
    value: Float,
    durationMillis: Long = 500L,
    blockedZone: Long = 3L,
    threshold: Float = .4f,
    valueRange: ClosedFloatingPointRange<Float>,
    enabled: Boolean = true,
    onValueChangeFinished: (() -> Unit)? = null,
    colors: SliderColors = SliderDefaults.colors(),
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    steps: Int = 0,
    thumb: @Composable (SliderState) -> Unit = {
        SliderDefaults.Thumb(
            interactionSource = interactionSource,
            colors = colors,
            enabled = enabled
        )
    },
    track: @Composable (SliderState) -> Unit = {
        SliderDefaults.Track(
            sliderState = it,
            colors = colors,
            enabled = enabled
        )
    },
    onSnapToCenter: () -> Unit = {},
    onValueChange: (Float) -> Unit
) {
    // Coroutines launched here are cancelled when the slider leaves the composition, which also
    // ends a pending reset of the snap-back lock.
    val coroutineScope = rememberCoroutineScope()
    // Remembered so the snap-back lock survives recomposition. While it is true, drag updates are
    // dropped.
    val isReturningToZero = remember { mutableStateOf(false) }
    var delayJob: Job? = null

    //region Core
    val toPercentFloat = valueRange.let { range ->
        val middle = (range.start + range.endInclusive) / 2
        (value - middle) * 100 / (range.endInclusive - middle)
    }

    // The Slider always works in -100..100. toPercentFloat maps value into it: with valueRange
    // 0..10 and value 7.5, (7.5 - 5) * 100 / 5 = 50.
    val percentRange = -100f..100f

    fun toggleWithDelay(
        isEnabled: Boolean,
        isReturningToZero: MutableState<Boolean>,
        coroutineScope: CoroutineScope,
        delayMillis: Long,
        action: () -> Unit,
    ) {
        // The action runs only on the first call while unlocked. Later calls in the lock window
        // are ignored until the delayed reset clears the flag.
        if (isEnabled) {
            if (!isReturningToZero.value) {
                isReturningToZero.value = true
                action()

                delayJob = coroutineScope.launch {
                    delay(delayMillis)
                    isReturningToZero.value = false
                }
            }
        } else {
            // Cancel the job of the delay and reset
            delayJob?.cancel()
            // Clearing the flag here reopens drags at once instead of waiting for the delay.
            isReturningToZero.value = false
        }
    }

    fun applyValue(percentage: Float) {
        // Inverse of toPercentFloat. With valueRange 0..10, 50 gives 5 + 5 * 0.5 = 7.5, and 0
        // gives the middle, 5.
        val middle = (valueRange.start + valueRange.endInclusive) / 2
        val newValue =
            percentage.let { middle + (valueRange.endInclusive - middle) * (it / 100) }
        onValueChange(newValue)
    }

    fun modeDrag(
        coroutineScope: CoroutineScope,
        delayMillis: Long,
        isReturningToZero: MutableState<Boolean>,
        onSnapToCenter: () -> Unit,
        step: DragStep
    ) {
        with(step) {
            // Snap back is checked first. It forces the center value and runs onSnapToCenter once per
            // lock window.
            if (isInBlockedZone() && isTowardsZeroPastThreshold()) {
                toggleWithDelay(
                    isEnabled = true,
                    isReturningToZero = isReturningToZero,
                    coroutineScope = coroutineScope,
                    delayMillis = delayMillis,
                ) {
                    applyValue(0f)
                    onSnapToCenter()
                }
            } else if (isReturningToZero.value.not()) {
                // While the lock is on, the drag value is neither applied nor reported.
                applyValue(percent())
            }
        }
    }
    //endregion

    Slider(
        value = toPercentFloat,
        onValueChange = { theoreticalPercent ->
            coroutineScope.launch {
                // The half-width comes from blockedZone, not durationMillis, so the default 3
                // gives -3f..3f around the center.
                val blockedRange =
                    0f - blockedZone * 100f / 100..blockedZone * 100f / 100 + 0f
                // Towards zero means smaller on the positive side or larger on the negative side.
                // A value of exactly 0 never counts as moving towards it.
                val movingTowardsZero =
                    if (theoreticalPercent > 0f) theoreticalPercent < toPercentFloat else theoreticalPercent < 0f && theoreticalPercent > toPercentFloat
                // Compared in percent, so the default 0.4 requires a step of more than 0.4% of the
                // half range.
                val reachMaxThreshold =
                    (toPercentFloat - theoreticalPercent).absoluteValue > threshold

                // durationMillis is passed as the lock length, 500 ms by default, during which
                // drags are ignored.
                modeDrag(
                    coroutineScope = coroutineScope,
                    delayMillis = durationMillis,
                    onSnapToCenter = onSnapToCenter,
                    isReturningToZero = isReturningToZero,
                    step = DragStep(
                        theoreticalPercent,
                        blockedRange.contains(toPercentFloat),
                        movingTowardsZero && reachMaxThreshold,
                    )
                )
            }
        },
        modifier = modifier,
        onValueChangeFinished = onValueChangeFinished,
        steps = steps,
        thumb = thumb,
        track = track,
        valueRange = percentRange
    )
}

/**
 * One drag update of [SliderMagnet]: the dragged percent, whether the current value lies in the
 * zone around 0 (center), and whether the drag moved towards 0 past the threshold.
 */
private class DragStep(
    private val percent: Float,
    private val inBlockedZone: Boolean,
    private val towardsZeroPastThreshold: Boolean,
) {
    fun isInBlockedZone() = inBlockedZone

    fun isTowardsZeroPastThreshold() = towardsZeroPastThreshold

    fun percent() = percent
}
