/*
 * Builds an ImageComponent, returned as a PhotoEditor, for a component context and image Uri,
 * passing the same BitmapLoader to every component it creates.
 */
package app.idphoto.preview

import android.net.Uri
import app.image.process.BitmapLoader
import com.arkivanov.decompose.ComponentContext

class PreviewComponentFactory(
    private val bitmapConverter: BitmapLoader,
) {
    fun create(componentContext: ComponentContext, uri: Uri): PhotoEditor = ImageComponent(
        componentContext = componentContext,
        uri = uri,
        bitmapConverter = bitmapConverter,
    )
}
