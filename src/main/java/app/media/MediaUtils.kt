/*
 * Suspend helpers that read, identify and encode media on Dispatchers.IO. Each one resolves a MIME
 * type, through the content resolver for a Uri or by sniffing leading bytes for raw data, and
 * MimeTypeMap then turns it into an extension. detectCompressFormat builds on getExtensionFromUri.
 * The MediaUtils object only forwards to these functions.
 */
package app.media

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.MimeTypeMap
import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.URLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Any type other than png, including an unknown type, gives JPEG.
 */
suspend fun detectCompressFormat(uri: Uri, context: Context): Bitmap.CompressFormat {
    return withContext(Dispatchers.IO) {
        if (getExtensionFromUri(uri, context) == "png") {
            Bitmap.CompressFormat.PNG
        } else {
            Bitmap.CompressFormat.JPEG
        }
    }
}

suspend fun guessExtensionFromBytes(bytes: ByteArray): String? {
    return withContext(Dispatchers.IO) {
        // guessContentTypeFromStream needs a stream that supports mark and reset. It returns null
        // for unrecognised bytes, and the result is then null.
        URLConnection.guessContentTypeFromStream(
            BufferedInputStream(ByteArrayInputStream(bytes))
        ).let { mimeType ->
            MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
        }
    }
}

suspend fun getExtensionFromUri(uri: Uri, context: Context): String? {
    return withContext(Dispatchers.IO) {
        MimeTypeMap.getSingleton().getExtensionFromMimeType(
            context.contentResolver.getType(uri)
        )
    }
}

fun Uri.getMimeType(context: Context): String? {
    return context.contentResolver.getType(this)
}

/**
 * A null stream from the resolver gives null. The whole content is held in memory.
 */
suspend fun readUriBytes(uri: Uri, context: Context): ByteArray? {
    return withContext(Dispatchers.IO) {
        val input = context.contentResolver.openInputStream(uri)
        val bytes = input?.readBytes()
        input?.close()
        bytes
    }
}

/**
 * With the default quality 100, JPEG keeps its highest quality, while PNG ignores the quality
 * setting because it is lossless.
 */
suspend fun Bitmap.compressToBytes(
    format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,
    quality: Int = 100
): ByteArray {
    return withContext(Dispatchers.IO) {
        ByteArrayOutputStream().also { stream ->
            compress(format, quality, stream)
        }.toByteArray()
    }
}

/**
 * The functions above in the call form `MediaUtils.x(receiver, ...)` that several callers use.
 */
object MediaUtils {
    suspend fun detectCompressFormat(uri: Uri, context: Context) = app.media.detectCompressFormat(uri, context)
    suspend fun guessExtensionFromBytes(bytes: ByteArray) = app.media.guessExtensionFromBytes(bytes)
    suspend fun getExtensionFromUri(uri: Uri, context: Context) = app.media.getExtensionFromUri(uri, context)
    fun getMimeType(uri: Uri, context: Context) = uri.getMimeType(context)
    suspend fun readUriBytes(uri: Uri, context: Context) = app.media.readUriBytes(uri, context)
    suspend fun compressToBytes(bitmap: Bitmap, format: Bitmap.CompressFormat) = bitmap.compressToBytes(format)
}
