/*
 * Creates upscale components that share the one BitmapLoader held here for reading their images.
 */
package upscale

import android.net.Uri
import app.image.process.BitmapLoader
import com.arkivanov.decompose.ComponentContext

class UpscaleComponentFactory(
    private val bitmapConverter: BitmapLoader
) {

    /**
     * Each call builds a new component, which starts loading the image at uri right away.
     */
    fun create(
         componentContext: ComponentContext,
         uri: Uri
    ): UpscaleComponent =
        DefaultUpscaleComponent(
            uri = uri,
            componentContext = componentContext,
            bitmapConverter = bitmapConverter
        )
}
