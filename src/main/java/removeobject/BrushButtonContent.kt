/*
 * Draws a round brush button and reports its press state. A pointer-input handler passes true to
 * onBrushStateChanged on down and false on up. The composable is skipped when the changed mask and
 * the composer allow it.
 */
package removeobject

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import app.flow.detectPointerGestures
import o0.m1_2

/**
 * Содержимое кнопки кисти: круг 24dp с рамкой; нажатие и отпускание
 * передаются в onBrushStateChanged как true и false.
 */
private class BrushButtonContent(
    private val onBrushStateChanged: (Boolean) -> Unit
) {
    @Composable
    fun Content(state: m1_2, composer: Composer, changed: Int) {
        // When the check passes and the composer reports skipping, the body is left out and the
        // earlier output stays in place.
        if ((changed and 0x51 xor 0x10) == 0 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // Trace start and end are both guarded by isTraceInProgress, so they run as a matched pair
        // or not at all.
        if (isTraceInProgress()) {
            traceEventStart(
                -1502676081,
                changed,
                -1,
                "com.example.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.removeobject.BrushView.<anonymous>.<anonymous>.<anonymous>.<anonymous> (RemoveObjectContent.kt:531)"
            )
        }
        // Modifier order sets the look: a 24dp box gets a 2dp outline ring, then a 1dp inset, and
        // the fill circle is drawn on the remaining 22dp, so the fill runs under the inner half of
        // the ring.
        Spacer(
            modifier = Modifier
                .pointerInput(Unit) {
                    // The key Unit keeps this gesture coroutine alive across recompositions. It
                    // always calls the callback fixed when the class was built.
                    detectPointerGestures(
                        onDown = { onBrushStateChanged(true) },
                        onUp = { onBrushStateChanged(false) }
                    )
                }
                .size(24.dp)
                .border(2.dp, MaterialTheme.colorScheme.outline, CircleShape)
                .padding(1.dp)
                .background(MaterialTheme.colorScheme.onSurface, CircleShape)
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
