package removeobject

import androidx.compose.ui.graphics.Path

/**
 * One brush stroke: the path the finger drew and the width it was drawn with.
 */
data class BrushStroke(
    val path: Path = Path(),
    val strokeWidth: Float,
)
