/*
 * Combines the three long-lived dependencies held from construction with the per-screen context,
 * image uri and callbacks given to create, and returns a feature-selection component. Every
 * component made by one factory shares its FeatureSelectionManager, FeatureRepository and
 * Analytics.
 */
package app.enhance.selectfeature

import analytics2.Analytics
import android.net.Uri
import app.settings.FeatureRepository
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.EnhanceMode
import com.arkivanov.decompose.ComponentContext

/**
 * Holds the shared dependencies, so callers pass only the context, the uri and the navigation
 * callbacks. Each call builds a new component.
 */
class SelectFeatureComponentFactory(
    private val interactor: FeatureRepository,
    private val selectFeatureManager: FeatureSelectionManager,
    private val analytics: Analytics
) {
    /**
     * openAvatars and onCropClicked receive the uri from the component itself, so callers do not
     * need to capture it.
     */
    fun create(
        componentContext: ComponentContext,
        uri: Uri,
        openAvatars: (Uri) -> Unit,
        openPreview: (Uri, EnhanceMode) -> Unit,
        onBackClicked: () -> Unit,
        onCropClicked: (Uri) -> Unit
    ): SelectFeatureContract {
        // Returned as SelectFeatureContract, so callers reach only the contract's methods and
        // model.
        return SelectFeatureComponentImpl(
            componentContext = componentContext,
            interactor = interactor,
            selectFeatureManager = selectFeatureManager,
            analytics = analytics,
            uri = uri,
            openAvatars = openAvatars,
            openPreview = openPreview,
            onBackClicked = onBackClicked,
            onCropClicked = onCropClicked
        )
    }
}
