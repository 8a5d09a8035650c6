/*
 * Builds the rating component by combining injected dependencies with arguments given on each
 * call.
 */
package app.rating

import analytics2.Analytics
import app.feedback.ads.DeviceInfoFormatter
import app.settings.AppVersionUseCase
import com.arkivanov.decompose.ComponentContext

class RateComponentFactory(
    private val rateInteractor: AppVersionUseCase,
    private val deviceInfoManager: DeviceInfoFormatter,
    private val analytics: Analytics,
) {
    /**
     * fullscreen defaults to true and systemReviewHidden to a no-op. Arguments are passed by
     * position with systemReviewHidden before onBackClicked, and both are () -> Unit, so swapping
     * them still compiles.
     */
    fun create(
        componentContext: ComponentContext,
        onBackClicked: () -> Unit,
        source: String,
        fullscreen: Boolean = true,
        systemReviewHidden: () -> Unit = {},
    ): RateComponent =
        DefaultRateComponent(
            componentContext,
            rateInteractor,
            deviceInfoManager,
            analytics,
            systemReviewHidden,
            onBackClicked,
            source,
            fullscreen,
        )
}
