/*
 * Returns modifier.clipIfEnabled() built inside its own replaceable composer group, with trace
 * markers around it when tracing is active.
 */
package removeobject

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import app.picture.clipIfEnabled

/**
 * Modifier для условной ветки BrushView: применяет clipIfEnabled со значением параметра по умолчанию.
 */
internal object BrushModifierFactory {

    fun applyBrushModifier(
        modifier: Modifier,
        composer: Composer,
        changed: Int
    ): Modifier {
        // Every start of this group must be closed by endReplaceableGroup below. Nothing between
        // them returns early, so the group stays balanced.
        composer.startReplaceableGroup(-815973708)
        if (isTraceInProgress()) {
            traceEventStart(
                -815973708,
                changed,
                -1,
                "com.example.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.removeobject.BrushView.<anonymous>.<anonymous>.<anonymous> (RemoveObjectContent.kt:507)"
            )
        }
        // clipIfEnabled takes no arguments here, so it runs with its default parameter.
        val result = modifier.clipIfEnabled()
        if (isTraceInProgress()) {
            traceEventEnd()
        }
        composer.endReplaceableGroup()
        return result
    }

}
