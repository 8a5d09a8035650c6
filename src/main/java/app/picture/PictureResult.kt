/*
 * Pairs a picture Uri, which may be null, with a success flag.
 */
package app.picture

import android.net.Uri

data class PictureResult(
    val uri: Uri?,
    val success: Boolean
)
