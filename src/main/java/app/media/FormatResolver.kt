package app.media

import android.graphics.Bitmap

/**
 * Resolves image compression format based on file extension.
 */
object FormatResolver {

    /**
     * Only the exact lowercase "png" gives PNG. Everything else, "PNG" included, gives JPEG.
     */
    fun compressFormatOf(extension: String) = when (extension) {
        "png" -> Bitmap.CompressFormat.PNG
        else -> Bitmap.CompressFormat.JPEG
    }
}
