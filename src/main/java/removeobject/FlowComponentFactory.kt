package removeobject

import android.net.Uri
import com.arkivanov.decompose.ComponentContext
import app.settings.SettingsUseCase

class FlowComponentFactory(
    private val interactor: SettingsUseCase,
) {
    /**
     * Each call builds a new DefaultCropComponent for the given uri. Only the settings interactor
     * is shared between them.
     */
    fun create(
        componentContext: ComponentContext,
        uri: Uri,
    ): RemoveObjectController =
        DefaultCropComponent(
            componentContext = componentContext,
            uri = uri,
            interactor = interactor
        )
}
