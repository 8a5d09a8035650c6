/*
 * Gives each corner of the foreground a pair of signs. From those signs it works out three things:
 * which corner a drag handle stands for once the foreground is rotated, whether a drag enlarges
 * the box, and which way the centre must shift.
 */
package changebackground

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntOffset
import app.picture.rotateOffset

/**
 * A corner of the foreground, used for the corner-resize drag.
 */
enum class Corner(private val signX: Int, private val signY: Int) {
    TopLeft(-1, -1), TopRight(1, -1), BottomLeft(-1, 1), BottomRight(1, 1);

    /**
     * The corner that sits at this corner's spot once the foreground is rotated by [degrees] about
     * [center], the centre of the unrotated foreground. With no size, the corner stays as it is.
     */
    fun rotate(degrees: Float, center: IntOffset): Corner {
        val rotated = Offset(signX * center.x.toFloat(), signY * center.y.toFloat()).rotateOffset(degrees)
        if (rotated == Offset.Zero) return this
        val right = rotated.x >= 0f
        val bottom = rotated.y >= 0f
        // A zero on an axis counts as right or bottom. Example: TopRight with center (50, 30)
        // gives (50, -30). Turned 180 degrees, that is (-50, 30), so the result is BottomLeft.
        return entries.first { (it.signX > 0) == right && (it.signY > 0) == bottom }
    }

    /**
     * True when a drag by [delta] along [axis] enlarges the foreground: right and bottom corners
     * grow with a positive delta, left and top corners with a negative one.
     */
    fun isInverted(axis: ForegroundAxis, delta: Float): Boolean {
        val sign = if (axis is ForegroundAxis.Horizontal) signX else signY
        // Example: TopLeft on Horizontal with delta -5 gives -1 * -5 = 5, so the result is true.
        return sign * delta > 0f
    }

    /**
     * The shift of the foreground's centre that keeps the opposite corner in place: towards this
     * corner when it grows ([inverted]), away from it when it shrinks.
     */
    fun computeOffset(offset: Offset, inverted: Boolean): Offset {
        val direction = if (inverted) 1 else -1
        // Example: BottomLeft with offset (4, 6) and inverted true gives (-4, 6).
        return Offset(signX * direction * offset.x, signY * direction * offset.y)
    }
}

/**
 * The axis a corner drag is locked to.
 */
sealed class ForegroundAxis {
    data object Horizontal : ForegroundAxis()
    data object Vertical : ForegroundAxis()
}
