/*
 * Modifier factory that attaches the given TransformableState to the modifier, so pan, zoom and
 * rotation gestures on it update that shared state. The caller owns the state, so anything reading
 * it sees the same changes. The work runs inside its own replaceable group, and trace events are
 * sent only while tracing is on.
 */
package changebackground

import androidx.compose.foundation.gestures.TransformableState
import androidx.compose.foundation.gestures.transformable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier

class WorkSpaceScrollModifier(private val transformableState: TransformableState) : (Modifier, Composer, Int) -> Modifier {
    override fun invoke(p1: Modifier, p2: Composer, p3: Int): Modifier {
        p2.startReplaceableGroup(889901667)
        if (isTraceInProgress())
            traceEventStart(889901667, p3, -1, "com.example.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.changebackground.WorkSpace.<anonymous>.<anonymous>.<anonymous> (ChangeBackgroundScreen.kt:466)")
        val result = p1.transformable(transformableState)
        if (isTraceInProgress())
            traceEventEnd()
        // Ends the group opened at entry, after tracing ends, so every start has a matching end
        // before the modifier is returned.
        p2.endReplaceableGroup()
        return result
    }
}
