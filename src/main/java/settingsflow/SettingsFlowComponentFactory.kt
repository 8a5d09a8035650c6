/*
 * Holds the settings list and web view factories and builds a new SettingsFlowComponentImpl from
 * them on each call, wired to the caller's context and callbacks.
 */
package settingsflow

import com.arkivanov.decompose.ComponentContext
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.settings.SettingsFlowComponent
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.settings.SettingsFlowComponentImpl
import app.settings2.SettingsComponentFactory
import webview.WebViewComponentFactory

/**
 * Both factories are shared by every component this instance creates.
 */
class SettingsFlowComponentFactory(
    private val settingsListFactory: SettingsComponentFactory,
    private val webViewFactory: WebViewComponentFactory,
) {
    /**
     * onBackClicked reaches the component under the name onBackFlow; openWebView and openRate each
     * take a String argument.
     */
    fun create(
        componentContext: ComponentContext,
        onBackClicked: () -> Unit,
        openWebView: (String) -> Unit,
        openRate: (String) -> Unit,
    ): SettingsFlowComponent = SettingsFlowComponentImpl(
        componentContext = componentContext,
        settingsListFactory = settingsListFactory,
        webViewFactory = webViewFactory,
        onBackFlow = onBackClicked,
        openWebView = openWebView,
        openRate = openRate,
    )
}
