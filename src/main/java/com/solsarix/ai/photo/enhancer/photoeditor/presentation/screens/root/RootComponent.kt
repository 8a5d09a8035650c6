/*
 * Defines what the root screen's UI renders from. A Decompose child stack picks the visible
 * screen. A Value of RootModel carries app-wide flags for dialogs, theme and premium status. A
 * Flow of RootEvent carries one-shot actions that the UI carries out itself. The UI calls
 * onDialogConfirm and finish from its force-update dialog.
 */
package com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.root

import com.arkivanov.decompose.router.stack.ChildStack
import com.arkivanov.decompose.value.Value
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.EnhanceContract
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.onboarding.OnboardingComponent
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.settings.SettingsFlowComponent
import app.paywall.PaywallContract
import app.rating.RateComponent
import webview.WebViewComponent
import photo.settings.model.Theme
import kotlinx.coroutines.flow.Flow

interface RootComponent {
    /**
     * Each entry wraps the component that its screen renders, and the configuration type is left
     * as a wildcard.
     */
    val stack: Value<ChildStack<*, Child>>
    val model: Value<RootModel>
    val events: Flow<RootEvent>

    fun onDialogConfirm()

    fun onNotificationOpened(text: String?, hours: Float?)

    fun finish()

    sealed class Child {
        data object SplashScreen : Child()
        class OnboardingChild(val component: OnboardingComponent) : Child()
        class EnhanceChild(val component: EnhanceContract) : Child()
        class SettingsChild(val component: SettingsFlowComponent) : Child()
        class PaywallChild(val component: PaywallContract) : Child()
        class WebViewChild(val component: WebViewComponent) : Child()
        class RateChild(val component: RateComponent) : Child()
    }

    /**
     * These are one-shot requests that the UI handles outside the stack: closing the activity or
     * opening the store page.
     */
    sealed class RootEvent {
        data object Finish : RootEvent()

        data object GooglePlay : RootEvent()
    }

    /**
     * RootContent checks forceUpdateDialog before fullStorageDialog, so the first wins when both
     * are true.
     */
    data class RootModel(
        val forceUpdateDialog: Boolean = false,
        val fullStorageDialog: Boolean = false,
        val themeMode: Theme,
        val premium: Boolean,
        val keepSplash: Boolean = true,
    )
}
