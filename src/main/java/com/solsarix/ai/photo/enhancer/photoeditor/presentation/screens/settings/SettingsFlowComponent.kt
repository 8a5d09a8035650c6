package com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.settings

import com.arkivanov.decompose.router.stack.ChildStack
import com.arkivanov.decompose.value.Value
import app.settings2.SettingsComponent
import webview.WebViewComponent

interface SettingsFlowComponent {
    val childStack: Value<ChildStack<*, Child>>

    /**
     * Premium wraps the web view and Free wraps the settings list. The renderer picks a screen by
     * this type.
     */
    sealed class Child {
        class Premium(val component: WebViewComponent) : Child()
        class Free(val component: SettingsComponent) : Child()
    }
}
