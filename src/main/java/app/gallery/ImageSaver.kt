/*
 * Writes encoded image bytes into the shared Pictures collection and lists the device's images as
 * content URIs. saveImage picks the target by API level. From Android 10 (Q) it inserts a
 * MediaStore row and opens a stream to it; below that it asks ImageStorage for a stream in the
 * public Pictures directory. Either way, the StreamTarget writes and closes the bytes, and its uri
 * string is returned. loadImageUris queries MediaStore on the IO dispatcher.
 */
package app.gallery

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ImageSaver(
    val context: Context,
    val fileManager: ImageStorage
) {
    fun openPicturesFile(name: String, extension: String): StreamTarget {
        val imagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        @Suppress("DEPRECATION")
        return fileManager.createTempStream(name, ".$extension", imagePath)
    }

    fun openMediaStoreFile(name: String, extension: String): StreamTarget? {
        val contentResolver = context.contentResolver
        val contentValues = ContentValues().apply {
            // DISPLAY_NAME together with RELATIVE_PATH asks for the entry under Pictures, so name
            // "photo" with extension "png" requests Pictures/photo.png.
            put(MediaStore.Images.Media.DISPLAY_NAME, "$name.$extension")
            // The MIME type comes from the extension, so "jpg" gives "image/jpeg".
            put(MediaStore.Images.Media.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension))
            put(
                MediaStore.Images.Media.RELATIVE_PATH,
                Environment.DIRECTORY_PICTURES
            )
        }
        // insert returns null when the provider refuses the row; that null reaches saveImage,
        // which then throws.
        val uri = contentResolver.insert(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            contentValues
        )
            ?: return null

        val stream = contentResolver.openOutputStream(uri)

        return StreamTarget(stream, uri.toString())
    }

    suspend fun loadImageUris(): List<Uri> =
        withContext(Dispatchers.IO) {
            val uris = mutableListOf<Uri>()
            val collection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                MediaStore.Images.Media.getContentUri(
                    MediaStore.VOLUME_EXTERNAL
                )
            } else {
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            }

            val projection = arrayOf(
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATE_TAKEN
            )

            // With no selection, every image in the collection is returned, newest DATE_ADDED
            // first; a null cursor leaves the list empty.
            context.contentResolver.query(
                collection,
                projection,
                null,
                null,
                MediaStore.Images.Media.DATE_ADDED + " DESC"
            )?.use { cursor ->
                val idColumn =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
                val contentUri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                // moveToFirst guards the do-while so that an empty cursor adds nothing.
                if (cursor.moveToFirst()) {
                    do {
                        val id = cursor.getLong(idColumn)
                        uris.add(ContentUris.withAppendedId(contentUri, id))
                    } while (cursor.moveToNext())
                }
            }
            uris
        }

    suspend fun saveImage(bytes: ByteArray, name: String, extension: String): String {
        val target = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            openMediaStoreFile(name, extension)
        } else {
            openPicturesFile(name, extension)
        }
        if (target != null) {
            target.writeAndClose(bytes)
        }
        // A null target means the MediaStore insert failed; the pre-Q path always returns a
        // target, so this throws only on Q and above.
        return target?.uri ?: throw Exception("Output uri exception")
    }
}
