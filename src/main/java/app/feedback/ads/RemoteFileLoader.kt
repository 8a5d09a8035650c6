/*
 * Turns a uri into its full byte content on the IO dispatcher, and provides uris for camera
 * output.
 */
package app.feedback.ads

import android.content.Context
import android.net.Uri
import app.gallery.ImageStorage
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads the bytes behind an image uri (a local content/file uri or a result URL from the photo
 * server) and makes the uri the camera writes its photo to.
 */
class RemoteFileLoader(private val context: Context) {

    // A new empty file under the app's FileProvider directory, for the camera to write into.
    fun createImageUri(): Uri = ImageStorage(context).createCameraUri()

    suspend fun loadUri(uri: Uri): ByteArray = withContext(Dispatchers.IO) {
        // Web schemes stream from the URL, and anything else goes through the content resolver. A
        // null stream throws IllegalArgumentException with the uri in its message.
        when (uri.scheme) {
            "http", "https" -> URL(uri.toString()).openStream().use { it.readBytes() }
            else -> requireNotNull(context.contentResolver.openInputStream(uri)) { "Cannot open $uri" }
                .use { it.readBytes() }
        }
    }
}
