/*
 * Modifier factory that adds a 1 dp border with 14 dp rounded corners to the given modifier,
 * taking the border colour through the composer. The work runs inside a replaceable group, opened
 * first and closed last, with trace events sent only while tracing is on.
 */
package changebackground

import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object OptionItemModifier : (Modifier, Composer, Int) -> Modifier {
    override fun invoke(p1: Modifier, p2: Composer, p3: Int): Modifier {
        p2.startReplaceableGroup(796555818)
        if (isTraceInProgress())
            traceEventStart(796555818, p3, -1, "com.example.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.changebackground.OptionItem.<anonymous> (ChangeBackgroundScreen.kt:352)")
        val result = p1.border(
            1.dp,
            o0.k0_2.a.a(p2, o0.k0_2.b).C(),
            RoundedCornerShape(14.dp)
        )
        if (isTraceInProgress())
            traceEventEnd()
        // Closing the group before return keeps it paired with the start call at entry, so the
        // composer's groups stay balanced.
        p2.endReplaceableGroup()
        return result
    }
}
