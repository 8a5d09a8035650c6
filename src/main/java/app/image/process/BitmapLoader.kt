/*
 * Loads images from URIs into bitmaps turned upright by EXIF orientation, and re-encodes image
 * bytes under resolution, pixel-count and file-size limits. Reading of the raw bytes goes through
 * MediaUtils.readUriBytes. compressImage decodes the bytes, shrinks the longer side to
 * maxResolution, optionally caps the pixel count, rotates by the EXIF of the source URI, encodes
 * as PNG or JPEG, and hands off to BitmapCompressor when the encoding is still too large.
 */
package app.image.process

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.media.BitmapUtils
import app.media.MediaUtils
import java.io.ByteArrayInputStream

class BitmapLoader(private val context: Context) {
    private val supportedExtensions = listOf("jpg", "jpeg", "bmp", "png", "webp", "tiff", "bitmap")

    suspend fun detectCompressFormat(uri: Uri): Bitmap.CompressFormat {
        return MediaUtils.detectCompressFormat(uri, context)
    }

    /**
     * Читает только размеры изображения (bounds)
     */
    suspend fun decodeBounds(uri: Uri): BitmapFactory.Options {
        // With inJustDecodeBounds set, decoding only fills outWidth, outHeight and the MIME type
        // on these options, which are what the caller gets back; this runs on the caller's
        // dispatcher.
        return BitmapFactory.Options().apply {
            inJustDecodeBounds = true
            // A null result from readUriBytes throws here instead of returning empty options.
            val bytes = MediaUtils.readUriBytes(uri, context)!!
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, this)
        }
    }

    /**
     * Загружает изображение по uri и поворачивает его согласно EXIF ориентации
     */
    suspend fun loadBitmap(uri: Uri): Bitmap {
        return withContext(Dispatchers.IO) {
            MediaUtils.readUriBytes(uri, context)!!.let {
                // decodeByteArray yields null for data it cannot decode, and the non-null
                // assertion then throws.
                val btm = BitmapFactory.decodeByteArray(it, 0, it.size)
                rotateBitmapByExif(btm!!, uri)
            }
        }
    }

    /**
     * Сжимает изображение до указанного размера
     * Использует BitmapCompressor для итеративного сжатия
     */
    suspend fun compressImage(
        imageBytes: ByteArray,
        uri: String,
        detectedFormat: String?,
        maxResolution: Int,
        maxFileSizeBytes: Int,
        maxPixels: Int?
    ): ByteArray {
        return withContext(Dispatchers.IO) {
            val stream = ByteArrayInputStream(imageBytes)
            var bitmap = BitmapFactory.decodeStream(stream)
            // Scaling happens only when at least one side exceeds maxResolution.
            if (bitmap.width > maxResolution || bitmap.height > maxResolution) {
                bitmap = scaleBitmap(bitmap!!, uri, maxResolution)
            }
            if (maxPixels != null) {
                bitmap = BitmapUtils.limitPixelCount(bitmap!!, maxPixels)
            }
            // Rotation comes after scaling and reads EXIF from the source URI, since the decoded
            // bitmap carries no orientation of its own.
            bitmap = rotateBitmapByExif(bitmap!!, Uri.parse(uri))
            // Any detected format other than "png", null included, is encoded as JPEG.
            val format = if (detectedFormat == "png") Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
            var compressedBytes = MediaUtils.compressToBytes(bitmap, format)

            if (compressedBytes.size <= maxFileSizeBytes) {
                compressedBytes = MediaUtils.compressToBytes(bitmap, format)
            } else {
                // The fallback relies on BitmapCompressor's default format, JPEG.
                compressedBytes = BitmapCompressor.compressToSize(bitmap, maxFileSizeBytes)
            }
            compressedBytes
        }
    }

    /**
     * Масштабирует bitmap с сохранением aspect ratio
     */
    private fun scaleBitmap(bitmap: Bitmap, uriString: String, maxResolution: Int): Bitmap {
        // Ratio of long side to short side, e.g. 4000x3000 gives 1.333.
        val aspectRatio = bitmap.height.coerceAtLeast(bitmap.width)
            .toDouble() / bitmap.height.coerceAtMost(bitmap.width)
        val scaledHeight: Int
        val scaledWidth: Int
        // Example: 4000x3000 with maxResolution 1000 gives width 1000 and height (1000 /
        // 1.333).toInt() = 750; a square image takes the else branch and both sides become 1000.
        if (bitmap.width > bitmap.height) {
            scaledWidth = maxResolution
            scaledHeight = (maxResolution / aspectRatio).toInt()
        } else {
            scaledHeight = maxResolution
            scaledWidth = (maxResolution / aspectRatio).toInt()
        }
        return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false)
    }

    /**
     * Поворачивает bitmap согласно EXIF ориентации
     */
    private fun rotateBitmapByExif(bitmap: Bitmap, uri: Uri): Bitmap {
        // The stream is closed by use; a tag missing from the EXIF reads as ORIENTATION_NORMAL,
        // and a null stream throws on the assertion.
        val orientation = context.contentResolver.openInputStream(uri).use { input ->
            val oi = ExifInterface(input!!)
            oi.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
        }
        if (orientation == ExifInterface.ORIENTATION_NORMAL) {
            return bitmap
        }
        // Mirrored and other orientations map to null and get no rotation, only a copy through an
        // identity matrix.
        val degree = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> null
        }
        val matrix = Matrix().apply { if (degree != null) postRotate(degree) }
        // A 90 or 270 degree rotation swaps the width and height of the result.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false)
    }

    /**
     * Декодирует ресурс по id без масштабирования
     */
    suspend fun decodeResource(resId: Int): Bitmap {
        return withContext(Dispatchers.IO) {
            // inScaled false keeps the resource at its stored pixel size instead of scaling it for
            // screen density.
            return@withContext BitmapFactory.decodeResource(context.resources, resId, BitmapFactory.Options().apply {
                inScaled = false
            })

        }
    }

    /**
     * Reads the whole content into memory on the IO dispatcher and throws if the read returns
     * null.
     */
    suspend fun loadUriBytes(uri: Uri): ByteArray {
        return withContext(Dispatchers.IO) {
            MediaUtils.readUriBytes(uri, context)!!
        }
    }
}
