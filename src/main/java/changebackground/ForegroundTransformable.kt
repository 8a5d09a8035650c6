package changebackground

import androidx.compose.ui.geometry.Offset

import touch.EditorAction
import touch.ForegroundAxis

/**
 * Touch fields default to null; only transformable always holds a value.
 */
data class ForegroundTransformable(
    val touchSide: ForegroundAxis? = null,
    val touchedCorner: EditorAction? = null,
    val touchedRotatedCorner: EditorAction? = null,
    val initialOffset: Offset? = null,
    val transformable: Transformable = Transformable.default()
) {
    /**
     * An empty companion gives extension functions a ForegroundTransformable receiver to attach
     * to.
     */
    companion object
}
