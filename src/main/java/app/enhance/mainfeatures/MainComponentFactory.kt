/*
 * Builds the main feature component by combining dependencies fixed when the factory is
 * constructed with navigation callbacks supplied for each call. The repository, selection manager
 * and analytics go into every MainComponentImpl it returns, while context and callbacks come from
 * the caller.
 */
package app.enhance.mainfeatures

import android.net.Uri
import app.enhance.selectfeature.FeatureSelectionManager
import app.settings.FeatureRepository
import analytics2.Analytics
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.EnhanceMode
import com.arkivanov.decompose.ComponentContext
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.util.products.PaywallInfo

/**
 * These three constructor values are shared by every component this factory creates, so any state
 * they hold is seen by all of them.
 */
class MainComponentFactory(
    private val interactor: FeatureRepository,
    private val selectFeatureManager: FeatureSelectionManager,
    private val analytics: Analytics
) {

    /**
     * Each call builds a new MainComponentImpl around the same interactor, manager and analytics.
     * The settings callback is passed on unchanged.
     */
    fun create(
        componentContext: ComponentContext,
        openAvatars: () -> Unit,
        openPreview: (Uri, EnhanceMode) -> Unit,
        onOpenSettingsClicked: () -> Unit,
        openPaywall: (PaywallInfo) -> Unit
    ): MainComponent =
        MainComponentImpl(
            componentContext = componentContext,
            interactor = interactor,
            selectFeatureManager = selectFeatureManager,
            analytics = analytics,
            openAvatars = openAvatars,
            openPreview = openPreview,
            onOpenSettingsClicked = onOpenSettingsClicked,
            openPaywall = openPaywall
        )
}
