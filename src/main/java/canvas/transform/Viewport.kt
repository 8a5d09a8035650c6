package canvas.transform

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize

fun BoxWithConstraintsScope.calculateOffset(destWidth: Int, destHeight: Int): IntSize {
    val widthFixed = constraints.hasBoundedWidth && constraints.hasBoundedHeight
    val heightFixed = constraints.hasFixedWidth && constraints.hasFixedHeight

    // Width and height share one condition: both come from destination sizes, or both from
    // the maximum constraints.
    val width = if (!widthFixed && !heightFixed) {
        constraints.minWidth.coerceAtLeast(destWidth)
    } else {
        constraints.maxWidth
    }

    val height = if (!widthFixed && !heightFixed) {
        constraints.minHeight.coerceAtLeast(destHeight)
    } else {
        constraints.maxHeight
    }

    return IntSize(width, height)
}

fun calculateZoomBounds(
    displayWidth: Int, // viewport width
    displayHeight: Int, // viewport height
    imageWidth: Float, // source bitmap width
    imageHeight: Float, // source bitmap height
    destWidth: Int, // destination / container, width
    destHeight: Int, // destination / container, height
): IntRect {
    // Example: image 2000, display 1000, dest 500 gives (1000*500)/2000/2 = 125 before the floor at 0.
    val minX = (((imageWidth - displayWidth) * destWidth) / imageWidth / 2).coerceAtLeast(0f).toInt()
    // Same numbers: (1000/2000)*500 = 250, then capped at destWidth.
    val maxX = ((displayWidth / imageWidth) * destWidth).toInt().coerceAtMost(destWidth)

    val minY = (((imageHeight - displayHeight) * destHeight) / imageHeight / 2).coerceAtLeast(0f).toInt()
    val maxY = ((displayHeight / imageHeight) * destHeight).toInt().coerceAtMost(destHeight)

    return IntRect(
        IntOffset(minX, minY),
        IntSize(maxX, maxY)
    )
}
