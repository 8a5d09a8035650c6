/*
 * Holds one layer's scale factor, rotation and offset; identity leaves a layer unscaled, unrotated
 * and unmoved.
 */
package changebackground

import androidx.compose.ui.geometry.Offset

data class Transformable(
    val scale: Float,
    val rotation: Float,
    val offset: Offset,
) {
    companion object {
        fun identity() = Transformable(1f, 0f, Offset.Zero)
    }
}
