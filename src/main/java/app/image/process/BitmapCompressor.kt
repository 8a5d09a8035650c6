package app.image.process

import android.graphics.Bitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream

/**
 * Класс для сжатия bitmap до указанного размера файла
 * Использует итеративный алгоритм для достижения целевого размера
 */
object BitmapCompressor {

    /**
     * Сжимает bitmap до указанного размера в байтах
     * Использует постепенное снижение качества сжатия
     */
    suspend fun compressToSize(
        bitmap: Bitmap,
        maxBytes: Int,
        format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG
    ): ByteArray {
        // Quality drops by 5 per pass until the output fits. The last attempt is at quality 0, and
        // that result is returned even if it is still larger than maxBytes.
        return withContext(Dispatchers.IO) {
            val outputStream = ByteArrayOutputStream()
            var quality = 100
            bitmap.compress(format, quality, outputStream)
            // quality must stay within 0..100
            while (outputStream.toByteArray().size > maxBytes && quality >= 0) {
                outputStream.reset()
                bitmap.compress(format, quality, outputStream)
                quality -= 5
            }
            outputStream.toByteArray()
        }
    }
}
