package app.onboarding.compare

import androidx.compose.ui.unit.Dp
import animation.beforeafter.BrushOption

/**
 * One animation step: a brush option with three Dp offsets.
 */
internal data class AnimationKeyFrame(
    val strategy: BrushOption,
    val firstOffset: Dp,
    val secondOffset: Dp,
    val thirdOffset: Dp,
)
