/*
 * Crops a full-size bitmap to the frame the user chose. It first turns the bitmap the way the crop
 * screen showed it, then maps the on-screen rect onto the turned pixels, and passes that rect with
 * the outline to ImageCropper. Scale has to be measured after turning, because a quarter turn
 * swaps width and height.
 */
package imagecropper

import android.graphics.Bitmap
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import app.image.ImageCropper
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

/** Applies a CropInfo to a full-size image. */
class ImageCropWorker {

    private val cropper = ImageCropper()

    /**
     * Turns [bitmap] as the cropper showed it, then cuts out the rect, scaled from the shown image
     * to this one. A rect outside the image throws IllegalArgumentException.
     */
    fun crop(bitmap: Bitmap, cropInfo: CropInfo, scope: CoroutineScope): Bitmap {
        // If the caller's scope is already cancelled, this throws CancellationException before any
        // bitmap work starts.
        scope.ensureActive()
        val turned = cropInfo.rotation.applyTo(bitmap)
        // Example: an imageSize of 1000×750 and a turned bitmap of 4000×3000 give a scale of 4 on
        // both axes, so a rect left of 100.3 becomes 401.2 and rounds to 401.
        val scaleX = turned.width / cropInfo.imageSize.width.toFloat()
        val scaleY = turned.height / cropInfo.imageSize.height.toFloat()
        // Whole pixels, so the cut is exactly as wide as the rect.
        val rect = Rect(
            (cropInfo.rect.left * scaleX).roundToInt().toFloat(),
            (cropInfo.rect.top * scaleY).roundToInt().toFloat(),
            (cropInfo.rect.right * scaleX).roundToInt().toFloat(),
            (cropInfo.rect.bottom * scaleY).roundToInt().toFloat()
        )
        // Density(1f) makes one dp equal one bitmap pixel for the outline, and the layout
        // direction is always Ltr.
        return cropper.cropBitmap(
            turned.asImageBitmap(),
            rect,
            cropInfo.outline,
            LayoutDirection.Ltr,
            Density(1f)
        ).asAndroidBitmap()
    }
}
