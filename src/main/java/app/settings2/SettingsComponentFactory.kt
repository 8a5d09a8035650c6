/*
 * Holds the settings screen's shared dependencies and combines them with each screen's context and
 * navigation callbacks, so callers supply only what differs per screen.
 */
package app.settings2

import analytics2.Analytics
import com.arkivanov.decompose.ComponentContext
import app.feedback.ads.DeviceInfoFormatter
import app.settings.SettingsListInteractor

class SettingsComponentFactory(
    private val interactor: SettingsListInteractor,
    private val deviceInfoManager: DeviceInfoFormatter,
    private val analytics: Analytics
) {

    /**
     * Each call builds a new DefaultSettingsComponent, returned as the SettingsComponent
     * interface.
     */
    fun create(
        componentContext: ComponentContext,
        onBackClicked: () -> Unit,
        openWebView: (url: String) -> Unit,
        openRate: (source: String) -> Unit
    ): SettingsComponent {
        return DefaultSettingsComponent(
            componentContext = componentContext,
            onBackClicked = onBackClicked,
            openWebView = openWebView,
            openRate = openRate,
            deviceInfoManager = deviceInfoManager,
            interactor = interactor,
            analytics = analytics
        )
    }

}
