/*
 * Holds what a crop applies, and computes the default crop rect: the largest rect of a given
 * ratio, centred in an image of a given size.
 */
package imagecropper

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.IntSize
import crop.model.AspectRatio
import crop.model.CropOutline

/**
 * What Apply cuts out: [rect], in pixels of the image as shown ([imageSize], turned as [rotation]
 * says), and the [outline]. Another image of the same picture at another size is cut at the same
 * place.
 */
data class CropInfo(
    val rect: Rect,
    val imageSize: IntSize,
    val outline: CropOutline,
    val rotation: RotateState,
)

/**
 * The largest rect of [aspectRatio] centred in an image of [imageSize]; the whole image for
 * AspectRatio.Original. A 1:1 rect in 300x200 is 200x200 at x 50.
 */
fun fitCropRect(imageSize: IntSize, aspectRatio: AspectRatio): Rect {
    val width = imageSize.width.toFloat()
    val height = imageSize.height.toFloat()
    /**
     * Original returns the full image rect before the ratio value is ever read.
     */
    if (aspectRatio == AspectRatio.Original) return Rect(0f, 0f, width, height)
    /**
     * The width is limited both by the image width and by the width the full height allows at this
     * ratio. For 300x200 at 9:16 that is min(300, 200 * 0.5625) = 112.5.
     */
    val cropWidth = minOf(width, height * aspectRatio.ratio)
    /**
     * Height is derived from the width, so it never exceeds the image height. In the 9:16 case it
     * is 112.5 / 0.5625 = 200.
     */
    val cropHeight = cropWidth / aspectRatio.ratio
    /**
     * The leftover space is split evenly on both sides. In the 9:16 case left is (300 - 112.5) / 2
     * = 93.75 and top is 0.
     */
    val left = (width - cropWidth) / 2f
    val top = (height - cropHeight) / 2f
    return Rect(Offset(left, top), Size(cropWidth, cropHeight))
}
