/*
 * Builds remove-object controllers and holds the settings use case and bitmap loader, so each
 * screen supplies only its component context and image uri.
 */
package removeobject

import android.net.Uri
import com.arkivanov.decompose.ComponentContext
import app.settings.SettingsUseCase
import app.image.process.BitmapLoader

class RemoveObjectComponentFactory(
    private val interactor: SettingsUseCase,
    private val bitmapLoader: BitmapLoader,
) {
    /**
     * Each call builds a new DefaultRemoveObjectController for the given uri. Only the settings interactor
     * and the bitmap loader are shared between them.
     */
    fun create(
        componentContext: ComponentContext,
        uri: Uri,
    ): RemoveObjectController =
        DefaultRemoveObjectController(
            componentContext = componentContext,
            uri = uri,
            interactor = interactor,
            bitmapLoader = bitmapLoader
        )
}
