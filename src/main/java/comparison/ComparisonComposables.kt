/*
 * Provides four composable slots for a before/after slider drawn inside a Box. They are a
 * localized label at each top corner, a divider line at the center, and a thumb. Each is a
 * BoxScope extension because align only works in that scope.
 */
package comparison

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import animation.beforeafter.SliderThumb
import animation.beforeafter.beforeAfterLine
import app.res.StringIds

val beforeLabel: @Composable BoxScope.() -> Unit = {
    showTextLabel(
        text = stringResource(StringIds.before),
        modifier = Modifier.align(Alignment.TopStart),
    )
}
val afterLabel: @Composable BoxScope.() -> Unit = {
    showTextLabel(
        text = stringResource(StringIds.after),
        modifier = Modifier.align(Alignment.TopEnd),
    )
}

val dividerLine: @Composable BoxScope.() -> Unit = {
    beforeAfterLine(Modifier.align(Alignment.Center))
}

/**
 * The thumb has a fixed width of 120 dp and sets no alignment of its own.
 */
val thumbIcon: @Composable BoxScope.() -> Unit = {
    SliderThumb(width = 120.dp)
}
