package canvas.transform

import androidx.compose.ui.graphics.c_2

import media.player.TransformState

import h1.f_2

/**
 * Cycles Mid, Max, Min, Mid; any other level goes to Mid.
 */
fun nextZoomLevel(zoomLevel: ZoomLevel): ZoomLevel {
    val nextLevel = when (zoomLevel) {
        ZoomLevel.Mid -> ZoomLevel.Max
        ZoomLevel.Max -> ZoomLevel.Min
        else -> ZoomLevel.Mid
    }
    return nextLevel
}

fun c_2.applyTransform(transformState: TransformState) {
    val scale = transformState.scale
    // The same scale goes to r and v, so they never diverge.
    this.r(scale)
    this.v(scale)

    val offset = transformState.offset
    val x = f_2.o(offset)
    val y = f_2.p(offset)
    this.w(x)
    this.e(y)

    this.l(transformState.rotation)
}
