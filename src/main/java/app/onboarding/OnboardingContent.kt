/*
 * Renders the onboarding flow by handing each child of the component's navigation stack to
 * OnboardingComposables.childContentRenderer, inside Decompose's Children container.
 */
package app.onboarding

import androidx.compose.runtime.Composable
import com.arkivanov.decompose.extensions.compose.stack.Children
import com.arkivanov.decompose.extensions.compose.stack.animation.fade
import com.arkivanov.decompose.extensions.compose.stack.animation.plus
import com.arkivanov.decompose.extensions.compose.stack.animation.scale
import com.arkivanov.decompose.extensions.compose.stack.animation.stackAnimation
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.onboarding.OnboardingComponent
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.onboarding.OnboardingComposables

/**
 * Holds no state of its own. The stack and what each child draws both come from component, so
 * changing screens means changing the component's stack.
 */
@Composable
fun OnboardingContent(component: OnboardingComponent) {
    // Shows only the active child of the component's stack; moving between children animates with
    // scale and fade together.
    Children(
        stack = component.childStack,
        animation = stackAnimation(scale() + fade()),
        content = { child -> OnboardingComposables.childContentRenderer(child) }
    )
}
