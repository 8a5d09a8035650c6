/*
 * Holds one shared thumb lambda for the before/after slider, drawing a 120 dp SliderThumb.
 */
package app.onboarding.compare

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import animation.beforeafter.SliderThumb
import androidx.compose.foundation.layout.BoxScope

object BeforeAfterSingletons {
    val sliderThumbContent: @Composable BoxScope.() -> Unit = {
        SliderThumb(width = 120.dp)
    }
}
