/*
 * Default cropper colours, each returned by a function. The background is black at 0x99 alpha,
 * about 60% opaque.
 */
package crop.defaults

import androidx.compose.ui.graphics.Color

/** The cropper's default colours: grey frame and grid, white handles, the dimmed surroundings. */
object CropColors {
    fun defaultOverlayColor() = Color.Gray
    fun defaultHandleColor() = Color.White
    fun defaultBackgroundColor() = Color(0x99000000)
}
