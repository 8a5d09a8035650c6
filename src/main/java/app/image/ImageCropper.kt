/*
 * Cuts a rectangle out of an image and, for CropShape outlines, makes the pixels outside the shape
 * transparent. The cut is copied into a mutable ARGB_8888 bitmap so a Canvas can draw on it.
 * Masking then draws onto that same bitmap. scaleBitmap resizes a result separately.
 */
package app.image

import android.graphics.Bitmap
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect as ComposeRect
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.addOutline
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toComposeRect
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import crop.model.CropOutline
import crop.model.CropShape

class ImageCropper {

    private val pathPaint = Paint()

    /**
     * SrcIn keeps the incoming pixels only where the destination already has content. Here that is
     * inside the drawn path.
     */
    private val clipPaint = Paint().apply { blendMode = BlendMode.SrcIn }

    fun cropBitmap(
        imageBitmap: ImageBitmap,
        cropRect: ComposeRect,
        cropOutline: CropOutline,
        layoutDirection: LayoutDirection,
        density: Density
    ): ImageBitmap {
        // Float bounds are truncated by toInt. For example, left 10.7 becomes 10 and width 99.9
        // becomes 99.
        val croppedBitmap = Bitmap.createBitmap(
            imageBitmap.asAndroidBitmap(),
            cropRect.left.toInt(),
            cropRect.top.toInt(),
            cropRect.width.toInt(),
            cropRect.height.toInt()
        ).copy(Bitmap.Config.ARGB_8888, true)

        val croppedImageBitmap = croppedBitmap.asImageBitmap()

        clipToOutline(
            cropOutline = cropOutline,
            cropRect = cropRect,
            layoutDirection = layoutDirection,
            density = density,
            canvasBitmap = croppedImageBitmap
        )

        return croppedImageBitmap
    }

    // Masks the bitmap with the crop shape's outline
    private fun clipToOutline(
        cropOutline: CropOutline,
        cropRect: ComposeRect,
        layoutDirection: LayoutDirection,
        density: Density,
        canvasBitmap: ImageBitmap
    ) {
        // Any outline that is not a CropShape leaves the rectangular cut unmasked.
        if (cropOutline is CropShape) {
            val clipPath = Path()
            // The outline is sized to cropRect.size with its origin at zero, which matches the
            // cropped bitmap's own coordinates rather than the source image's.
            clipPath.addOutline(cropOutline.shape.createOutline(cropRect.size, layoutDirection, density))

            val canvas = Canvas(canvasBitmap)
            val bounds = canvas.nativeCanvas.clipBounds

            // Inside the layer, the path marks the shape and the image drawn with SrcIn survives
            // only within it. restore then blends the layer back into the bitmap.
            canvas.saveLayer(bounds.toComposeRect(), clipPaint)
            canvas.drawPath(clipPath, pathPaint)
            canvas.drawImage(canvasBitmap, Offset.Zero, clipPaint)
            canvas.restore()
        }
    }

    fun scaleBitmap(croppedImageBitmap: ImageBitmap, width: Int, height: Int): ImageBitmap {
        // Passing true turns on bilinear filtering, so the scaled pixels are smoothed.
        return Bitmap.createScaledBitmap(croppedImageBitmap.asAndroidBitmap(), width, height, true).asImageBitmap()
    }
}
