package removeobject

import android.net.Uri
import com.arkivanov.decompose.ComponentContext
import app.settings.SettingsUseCase
import app.image.process.BitmapLoader

class FlowComponentFactory(
    private val interactor: SettingsUseCase,
    private val bitmapLoader: BitmapLoader,
) {
    /**
     * Each call builds a new DefaultCropComponent for the given uri. Only the settings interactor
     * and the bitmap loader are shared between them.
     */
    fun create(
        componentContext: ComponentContext,
        uri: Uri,
    ): RemoveObjectController =
        DefaultCropComponent(
            componentContext = componentContext,
            uri = uri,
            interactor = interactor,
            bitmapLoader = bitmapLoader
        )
}
