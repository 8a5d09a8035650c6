package canvas.transform

import androidx.compose.ui.graphics.GraphicsLayerScope

/**
 * Cycles Mid, Max, Min, Mid; any other level goes to Mid.
 */
fun nextZoomLevel(zoomLevel: ZoomLevel): ZoomLevel {
    return when (zoomLevel) {
        ZoomLevel.Mid -> ZoomLevel.Max
        ZoomLevel.Max -> ZoomLevel.Min
        else -> ZoomLevel.Mid
    }
}

fun GraphicsLayerScope.applyTransform(transformState: TransformState) {
    val scale = transformState.scale
    // The same scale goes to scaleX and scaleY, so they never diverge.
    this.scaleX = scale
    this.scaleY = scale

    val offset = transformState.offset
    this.translationX = offset.x
    this.translationY = offset.y

    this.rotationZ = transformState.rotation
}
