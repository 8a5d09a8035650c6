/*
 * Runs the settings flow as a Decompose child stack that starts at the settings list and can also
 * hold a web view screen. The stack calls child for each configuration, which builds the matching
 * component from its factory using the child's own context. The settings list gets the outer back,
 * web view and rate callbacks unchanged, so the caller handles those actions. A web view leaves
 * the stack by popping it.
 */
package com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.settings

import android.os.Parcelable
import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.router.stack.ChildStack
import com.arkivanov.decompose.router.stack.StackNavigation
import com.arkivanov.decompose.router.stack.childStack
import com.arkivanov.decompose.router.stack.pop
import com.arkivanov.decompose.value.Value
import kotlinx.parcelize.Parcelize
import app.settings2.SettingsComponent
import app.settings2.SettingsComponentFactory
import webview.WebViewComponent
import webview.WebViewComponentFactory

class SettingsFlowComponentImpl(
    componentContext: ComponentContext,
    private val settingsListFactory: SettingsComponentFactory,
    private val webViewFactory: WebViewComponentFactory,

    private val onBackFlow: () -> Unit,
    private val openWebView: (url: String) -> Unit,
    private val openRate: (String) -> Unit,
) : SettingsFlowComponent, ComponentContext by componentContext {
    private val router = StackNavigation<Config>()

    /**
     * With handleBackButton set, system back pops the top entry, such as a web view, down to the
     * settings list; at the single root entry back is not consumed here and falls through to outer
     * handlers.
     */
    override val childStack: Value<ChildStack<*, SettingsFlowComponent.Child>> = childStack(
        source = router,
        serializer = null,
        initialConfiguration = Config.SettingsList,
        handleBackButton = true,
        childFactory = ::child,
    )

    /**
     * The when covers every Config subtype without an else branch, so adding a new config will not
     * compile until it is mapped to a Child here.
     */
    private fun child(config: Config, childContext: ComponentContext): SettingsFlowComponent.Child {
        return when (config) {
            Config.SettingsList ->
                SettingsFlowComponent.Child.SettingsListChild(
                    component = settingsList(childContext)
                )
            is Config.WebView ->
                SettingsFlowComponent.Child.WebViewChild(
                    component = webView(childContext, config.url)
                )
        }
    }

    private fun settingsList(childContext: ComponentContext): SettingsComponent {
        return settingsListFactory.create(
            componentContext = childContext,
            onBackClicked = onBackFlow,
            openWebView = openWebView,
            openRate = openRate
        )
    }

    private fun webView(
        childContext: ComponentContext,
        url: String
    ): WebViewComponent {
        // onClose pops this flow's own router, so closing the web view shows whatever entry lies
        // beneath it, normally the settings list.
        return webViewFactory.create(
            componentContext = childContext,
            url = url,
            onClose = { router.pop() }

        )
    }

    /**
     * Configs are Parcelable, but the stack is built without a serializer, so it is not saved and
     * starts again at the settings list after the process is recreated.
     */
    sealed interface Config : Parcelable {
        @Parcelize
        object SettingsList : Config

        @Parcelize
        data class WebView(val url: String) : Config
    }
}
