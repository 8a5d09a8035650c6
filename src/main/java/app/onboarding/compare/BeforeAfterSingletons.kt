package app.onboarding.compare

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import animation.beforeafter.SliderThumb
import b0.h_2

/**
 * One shared thumb lambda for every caller; the thumb is 120 dp.
 */
object BeforeAfterSingletons {
    val sliderThumbContent: @Composable h_2.() -> Unit = {
        SliderThumb(size = 120.dp)
    }
}
