package com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.settings

import com.arkivanov.decompose.router.stack.ChildStack
import com.arkivanov.decompose.value.Value
import app.settings2.SettingsComponent
import webview.WebViewComponent

interface SettingsFlowComponent {
    val childStack: Value<ChildStack<*, Child>>

    /**
     * WebViewChild wraps the web view and SettingsListChild wraps the settings list. The renderer picks a screen by
     * this type.
     */
    sealed class Child {
        class WebViewChild(val component: WebViewComponent) : Child()
        class SettingsListChild(val component: SettingsComponent) : Child()
    }
}
