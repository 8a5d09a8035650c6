/*
 * Renders a sheet header: a box whose background brush blends two theme colors, the first reduced
 * to 3% alpha, with the Material drag handle placed inside it.
 */
package changebackground

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.h
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush

// Gradient box holding the sheet's drag handle.
object ColorPickerPreview {

    /**
     * As an operator invoke, callers write ColorPickerPreview(), as ColorPickerSingletons does.
     */
    @Composable
    operator fun invoke() {
        // Colors are read from MaterialTheme on each composition, so the brush follows theme
        // changes.
        Box(
            modifier = Modifier
                .h()
                .background(
                    Brush.f(
                        listOf(
                            MaterialTheme.colorScheme.l().copy(alpha = 0.03f),
                            MaterialTheme.colorScheme.a()
                        )
                    )
                ),
            contentAlignment = Alignment.d()
        ) {
            BottomSheetDefaults.DragHandle()
        }
    }
}
