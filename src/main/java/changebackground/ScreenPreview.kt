/*
 * Draws a small circular swatch whose 2dp outline and fill both take their colors from the current
 * theme. Callers reach it through invoke.
 */
package changebackground

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.r
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import o0.m1_2

// Draws a 24dp circle with a 2dp outline.
object ScreenPreview {

    @Composable
    fun drawScreenPreview(
        box_: m1_2
    ) {
        // Modifiers apply outside-in. The 24dp size comes first, the border is drawn at the box
        // edge, and the 1dp padding shrinks the area the circular fill covers.
        Box(
            modifier = Modifier
                .r(24.dp)
                .border(
                    width = 2.dp,
                    color = MaterialTheme.colorScheme.a(),
                    shape = CircleShape
                )
                .padding(1.dp)
                .background(MaterialTheme.colorScheme.C(), CircleShape)
        )
    }

    /**
     * Lets callers write ScreenPreview(x), as ChangeBackgroundScreenSingletons.screenPreview does.
     */
    @Composable
    operator fun invoke(p1: m1_2) {
        // Passes the argument straight through, so both entry points draw the same swatch.
        drawScreenPreview(p1)
    }

}
