/*
 * Shows one onboarding page's before/after comparison, with a divider that sweeps by itself on the
 * targeted page. Three pieces of state cooperate: isDividerAnimating switches the sweep on or off,
 * the Animatable sliderValue holds the divider position fed to BeforeAfter, and per-page keyframe
 * offsets set how far it swings. Effects keyed on the target page, on the flag and on whether the
 * Animatable runs start, stop and reset the sweep. Drags snap the divider and restart the sweep,
 * and presses cancel it.
 */
package app.onboarding.compare

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.keyframes
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

import animation.beforeafter.BeforeAfter
import animation.beforeafter.SliderStart
import animation.beforeafter.SwipeHint

import kotlinx.coroutines.launch

/**
 * selectedIndex is this page's index and picks its keyframe entry, and the sweep runs only while
 * it equals targetIndex. beforeRes and afterRes are drawable ids. The two font styles only size
 * the hint padding.
 */
@Composable
fun OnboardingBeforeAfter(
    selectedIndex: Int,
    targetIndex: Int,
    beforeRes: Int,
    afterRes: Int,
    fontTitle: TextStyle,
    fontDescription: TextStyle
) {
    // One entry per page, read with selectedIndex, so selectedIndex must stay within 0..4 or the
    // lookups below throw. Offsets are in dp and are converted to px per run.
    val strategyKeyframes =
        remember {
            listOf(
                AnimationKeyFrame(
                    strategy = SliderStart.Center,
                    firstOffset = 110.dp,
                    secondOffset = 150.dp,
                    thirdOffset = 140.dp
                ),
                AnimationKeyFrame(
                    strategy = SliderStart.Center,
                    firstOffset = 110.dp,
                    secondOffset = 150.dp,
                    thirdOffset = 140.dp
                ),
                AnimationKeyFrame(
                    strategy = SliderStart.Start,
                    firstOffset = 300.dp,
                    secondOffset = -30.dp,
                    thirdOffset = 200.dp
                ),
                AnimationKeyFrame(
                    strategy = SliderStart.Center,
                    firstOffset = 110.dp,
                    secondOffset = 170.dp,
                    thirdOffset = 140.dp
                ),
                AnimationKeyFrame(
                    strategy = SliderStart.Center,
                    firstOffset = 110.dp,
                    secondOffset = 150.dp,
                    thirdOffset = 140.dp
                )
            )
        }

    // Bottom padding of the hint, grown by the title and description font sizes
    val hintBottomPadding by remember {
        derivedStateOf {
            // With a 20sp title and a 14sp description this gives 140 + 20 + 14 = 174dp. The sp
            // values are used as plain dp, without font scaling.
            60.dp + 56.dp +
                24.dp +
                fontTitle.fontSize.value.dp +
                fontDescription.fontSize.value.dp
        }
    }
    // Density converts the dp keyframe offsets to px inside the sweep. It is read here because a
    // CompositionLocal can only be read during composition.
    val density = LocalDensity.current
    // This scope is not tied to any single effect, so work launched on it is not cancelled when a
    // LaunchedEffect key changes.
    val coroutineScope = rememberCoroutineScope()
    var isDividerAnimating by remember { mutableStateOf(false) }
    // Starts at 0 and is remembered, so the divider position survives recomposition. Each sweep
    // swings around whatever value it holds when it starts.
    val sliderValue = remember { Animatable(0f) }

    // Clears the flag once the running animation has ended
    LaunchedEffect(sliderValue.isRunning) {
        // Resetting the flag lets a later true value restart the sweep effect below, which only
        // reruns when its key changes.
        if (isDividerAnimating && !sliderValue.isRunning) {
            isDividerAnimating = false
        }
    }

    // Keyed only on targetIndex, so a change of selectedIndex alone does not rerun it.
    LaunchedEffect(targetIndex) {
        if (selectedIndex == targetIndex) {
            // The sweep runs only on the page that is both selected and targeted. Elsewhere,
            // stop() halts the divider where it is.
            coroutineScope.launch {
                isDividerAnimating = true
            }
        } else {
            // The flag is not cleared here. It stays true until the isRunning effect above sees
            // the animation stop.
            sliderValue.stop()
        }
    }

    // When the flag turns false, this effect restarts and cancels the coroutine still inside
    // animateTo, which is how a press stops the sweep.
    LaunchedEffect(isDividerAnimating) {
        if (isDividerAnimating) {
            // launch gives the sweep its own child job inside the effect, and the effect cancels
            // that job when isDividerAnimating changes.
            launch {
                // from is read when the sweep starts, so after a drag the swing is centred on the
                // dragged position.
                val from = sliderValue.value
                val firstOffsetPx =
                    with(density) {
                        strategyKeyframes[selectedIndex].firstOffset.toPx()
                    }
                val secondOffsetPx =
                    with(density) {
                        strategyKeyframes[selectedIndex].secondOffset.toPx()
                    }
                val thirdOffsetPx =
                    with(density) {
                        strategyKeyframes[selectedIndex].thirdOffset.toPx()
                    }

                // The sweep ends back at its start value. At 2 px per dp on page 0, it moves +220,
                // -300 and +280 px around from.
                sliderValue.animateTo(
                    from,
                    animationSpec =
                        keyframes {
                            durationMillis = 3000
                            // The delay comes before the 3000 ms timeline, so the whole sweep
                            // takes 3.5 s.
                            delayMillis = 500
                            // Times count from the start of the 3000 ms timeline. On page 2 (300,
                            // -30 and 200 dp) at 1 px per dp, the divider goes to from + 300, then
                            // to from + 30 because secondOffset is negative, then to from + 200.
                            from + firstOffsetPx at 600
                            from - secondOffsetPx at 1500
                            from + thirdOffsetPx at 2500
                            from at 3000
                        }
                )
            }
        }
    }
    // A press clears the flag, which cancels the running keyframe animation
    val stopAnimationOnPress =
        remember<suspend PointerInputScope.() -> Unit> {
            {
                // The Unit key and the remembered block keep this detector from restarting on
                // recomposition.
                detectTapGestures(onPress = {
                    isDividerAnimating = false
                })
            }
        }
    // sliderValue.value is read during composition, so each animation frame recomposes and passes
    // the new divider position. sliderStart comes from this page's keyframe entry.
    BeforeAfter(
        modifier = Modifier.fillMaxSize().pointerInput(Unit, stopAnimationOnPress).clip(RectangleShape),
        sliderStart = strategyKeyframes[selectedIndex].strategy,
        initialPosition = sliderValue.value,
        sliderWidth = 120.dp.value,
        onValueChange = { targetSliderOffsetValue ->
            coroutineScope.launch {
                // snapTo cancels any animateTo running on this Animatable before it moves the
                // value. The sweep then replays from the dragged position on the targeted page.
                sliderValue.snapTo(targetSliderOffsetValue)
                // Only the targeted page resumes sweeping after a drag. On other pages the divider
                // stays where it was dragged.
                if (targetIndex == selectedIndex) {
                    isDividerAnimating = true
                }
            }
        },
        before = {
            Image(
                painter = painterResource(beforeRes),
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize()
            )
        },
        after = {
            Image(
                painter = painterResource(afterRes),
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize()
            )
        },
        afterOverlay = {
            SwipeHint(
                modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = hintBottomPadding)
            )
        },
        sliderContent = {},
        sliderLabel = null
    )
}
