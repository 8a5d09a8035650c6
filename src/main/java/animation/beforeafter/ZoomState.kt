package animation.beforeafter

import androidx.compose.ui.geometry.Offset

/**
 * Holds a zoom factor and a pan offset together; neither value is range-checked.
 */
class ZoomState(
	val factor: Float,
	val offset: Offset,
)
