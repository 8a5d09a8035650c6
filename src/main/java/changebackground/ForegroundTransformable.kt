package changebackground

import androidx.compose.ui.geometry.Offset

/**
 * Touch fields default to null; only transform always holds a value.
 */
data class ForegroundTransformable(
    val dragAxis: ForegroundAxis? = null,
    val activeCorner: Corner? = null,
    val cornerAnchor: Corner? = null,
    val initialOffset: Offset? = null,
    val transform: Transformable = Transformable.identity()
) {
    /**
     * An empty companion gives extension functions a ForegroundTransformable receiver to attach
     * to.
     */
    companion object
}
