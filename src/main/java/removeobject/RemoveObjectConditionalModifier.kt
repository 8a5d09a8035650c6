/*
 * Returns modifier.clipIfEnabled(), built inside a replaceable composer group. The group is opened
 * and closed on every call, and trace markers wrap the work only while tracing is active.
 */
package removeobject

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import app.picture.clipIfEnabled

/**
 * Modifier для условной ветки RemoveObjectContent: применяет clipIfEnabled со значением параметра по умолчанию.
 */
internal object RemoveObjectConditionalModifier {

    fun applyConditionalModifier(
        modifier: Modifier,
        composer: Composer,
        changed: Int
    ): Modifier {
        // This group is always closed by endReplaceableGroup before returning, since there is no
        // early exit between the two calls.
        composer.startReplaceableGroup(591464153)
        if (isTraceInProgress()) {
            traceEventStart(
                591464153,
                changed,
                -1,
                "com.example.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.removeobject.RemoveObjectContent.<anonymous>.<anonymous> (RemoveObjectContent.kt:148)"
            )
        }
        // clipIfEnabled is called with no arguments, so its default parameter decides whether
        // clipping applies.
        val result = modifier.clipIfEnabled()
        if (isTraceInProgress()) {
            traceEventEnd()
        }
        composer.endReplaceableGroup()
        return result
    }

}
