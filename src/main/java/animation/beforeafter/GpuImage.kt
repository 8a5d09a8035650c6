/*
 * Applies a GPUImage filter to a bitmap once for each new bitmap and filter pair, then shows the
 * result as an Image. If that fails, it falls back to the plain bitmap or to a spinner.
 */
package animation.beforeafter

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntSize
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

@Composable
fun GpuImage(
    modifier: Modifier,
    bitmap: Bitmap,
    filter: GPUImageFilter?,
    contentScale: ContentScale = ContentScale.Fit
) {
    val context = LocalContext.current
    var size by remember { mutableStateOf(IntSize.Zero) }
    // A single GPUImage instance is kept for the composable and reused every time the filter is
    // applied.
    val processor = remember { GPUImage(context) }

    // Recomputed only when the bitmap or filter reference changes. Changing a parameter on the
    // same filter object does not trigger a new render.
    val previewBitmap = remember(bitmap, filter) {
        try {
            processor.setImage(bitmap)
            processor.setFilter(filter)
            processor.bitmapWithFilterApplied.asImageBitmap()
        } catch (_: Throwable) {
            bitmap.asImageBitmap()
        }
    }

    // A result with zero width or zero height is not drawn, and the progress spinner is shown in
    // its place.
    if (previewBitmap.width > 0 && previewBitmap.height > 0) {
        Image(
            bitmap = previewBitmap,
            contentDescription = null,
            modifier = modifier.onSizeChanged { size = it },
            contentScale = contentScale
        )
    } else {
        // Fallback
        CircularProgressIndicator()
    }
}
