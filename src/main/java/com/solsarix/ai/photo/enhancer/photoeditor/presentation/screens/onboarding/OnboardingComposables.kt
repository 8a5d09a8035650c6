/*
 * Maps each created onboarding child to its screen and passes that child's component to
 * GetStartedScreen or BeforeAfterScreen.
 */
package com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.onboarding

import androidx.compose.runtime.Composable
import com.arkivanov.decompose.Child
import app.onboarding.compare.BeforeAfterScreen
import app.onboarding.getstarted.GetStartedScreen

/**
 * Holds one renderer that the onboarding container calls for each child it shows.
 */
internal object OnboardingComposables {
    // Renders the screen that belongs to the active onboarding child.
    val childContentRenderer: @Composable (child: Child.Created<*, OnboardingComponent.Child>) -> Unit = { child ->
        when (val instance = child.instance) {
            is OnboardingComponent.Child.GetStartedChild -> {
                // Gets the component held by the GetStarted child.
                GetStartedScreen(instance.component)
            }

            is OnboardingComponent.Child.CompareChild -> {
                // The Compare child is drawn by BeforeAfterScreen.
                BeforeAfterScreen(instance.component)
            }
        }
    }
}
