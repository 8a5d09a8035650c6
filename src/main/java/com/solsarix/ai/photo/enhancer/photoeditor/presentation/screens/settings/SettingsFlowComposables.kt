/*
 * Maps each settings-flow child to its screen. The renderer receives the created child from the
 * navigation stack and draws WebViewScreen or SettingsListScreen with that child's component.
 */
package com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.settings

import androidx.compose.runtime.Composable
import com.arkivanov.decompose.Child
import app.settings2.SettingsListScreen
import webview.WebViewScreen

/**
 * Child is sealed, so this when is exhaustive. Adding a Child subtype forces a matching screen
 * branch here.
 */
object SettingsFlowComposables {
    // Renders the screen belonging to the active child of the settings flow
    val childContentRenderer: @Composable (Child.Created<*, SettingsFlowComponent.Child>) -> Unit = { stack ->
        when (val child = stack.instance) {
            is SettingsFlowComponent.Child.WebViewChild -> {
                // The web view child's component is passed straight to WebViewScreen.
                WebViewScreen(child.component)
            }

            is SettingsFlowComponent.Child.SettingsListChild -> {
                // The list child is drawn by SettingsListScreen with its own component.
                SettingsListScreen(child.component)
            }
        }
    }
}
