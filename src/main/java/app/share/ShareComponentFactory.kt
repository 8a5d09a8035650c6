/*
 * Builds share components by keeping the analytics, share interactor and ad controller once and
 * joining them, on each create call, with the per-screen context, save result, feature, source and
 * back callback.
 */
package app.share

import ads.InterstitialAdController
import analytics2.Analytics
import app.settings.ShareInteractor
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.entities.SaveResult
import com.arkivanov.decompose.ComponentContext

class ShareComponentFactory(
    private val analytics: Analytics,
    private val shareInteractor: ShareInteractor,
    private val advertisingManager: InterstitialAdController,
) {
    /**
     * Each call returns a new DefaultShareComponent typed as ShareComponent, and every instance
     * shares the same three dependencies.
     */
    fun create(
        componentContext: ComponentContext,
        saveResult: SaveResult,
        feature: String,
        source: String?,
        onBackClicked: () -> Unit,
    ): ShareComponent {
        return DefaultShareComponent(
            componentContext = componentContext,
            interactor = shareInteractor,
            saveResult = saveResult,
            analytics = analytics,
            advertisingManager = advertisingManager,
            feature = feature,
            onBackClicked = onBackClicked,
            source = source,
        )
    }
}
