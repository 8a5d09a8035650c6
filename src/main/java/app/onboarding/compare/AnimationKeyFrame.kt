package app.onboarding.compare

import androidx.compose.ui.unit.Dp
import animation.beforeafter.SliderStart

/**
 * One animation step: a slider start with three Dp offsets.
 */
internal data class AnimationKeyFrame(
    val strategy: SliderStart,
    val firstOffset: Dp,
    val secondOffset: Dp,
    val thirdOffset: Dp,
)
