/*
 * Stores images in one subdirectory of the app's private files directory and exposes the files as
 * FileProvider content URIs through toUri. saveBytes writes bytes to a new file in that
 * subdirectory, and createCameraUri creates an empty temp file there. createTempStream creates one
 * in a directory the caller gives. clearCache empties the subdirectory in the background and
 * returns before deletion finishes.
 */
package app.gallery

import android.content.Context
import android.net.Uri

import androidx.core.content.FileProvider

import app.media.MediaUtils

import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ImageStorage(
    private val context: Context,
) {
    /**
     * SupervisorJob keeps one failed deletion job from cancelling the scope, so later clearCache
     * calls still run.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    fun clearCache() {
        scope.launch {
            val directory: File = File(context.filesDir, EXTERNAL_DIR)
            directory.list()?.let { files ->
                for (file in files) {
                    File(directory, file).delete()
                }
            }
        }
    }

    suspend fun saveBytes(bytes: ByteArray): Uri =
        withContext(Dispatchers.IO) {
            val extensionFromBytes: String? = MediaUtils.guessExtensionFromBytes(bytes)
            val extension: String = extensionFromBytes ?: "jpg"
            val directory: File = File(context.filesDir, EXTERNAL_DIR)
            // Names come from the millisecond clock, so two saves with the same extension in the
            // same millisecond write to the same file, and the second overwrites the first.
            val file: File = File("${directory.path}/${System.currentTimeMillis()}.$extension")
            directory.mkdirs()
            FileOutputStream(file).use {
                it.write(bytes)
            }
            toUri(file)
        }

    fun createCameraUri(): Uri {
        val directory: File = File(context.filesDir, EXTERNAL_DIR)
        directory.mkdirs()
        return toUri(File.createTempFile("camera", ".jpg", directory))
    }

    fun createTempStream(
        name: String,
        suffix: String,
        directory: File,
    ): StreamTarget {
        // createTempFile throws for a name shorter than three characters, and toUri throws if the
        // directory lies outside the provider's configured paths.
        val file: File = File.createTempFile(name, suffix, directory)
        return StreamTarget(
            stream = FileOutputStream(file),
            uri = toUri(file).toString(),
        )
    }

    fun toUri(file: File): Uri =
        FileProvider.getUriForFile(
            context,
            context.applicationContext.packageName + ".provider",
            file,
        )

    private companion object {
        const val EXTERNAL_DIR = "enhancer_images"
    }
}
