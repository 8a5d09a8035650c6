/*
 * Draws the settings flow's child stack, animates changes between children with scale and fade
 * together, and hands each child's UI to SettingsFlowComposables.
 */
package settingsflow

import androidx.compose.runtime.Composable
import com.arkivanov.decompose.extensions.compose.stack.Children
import com.arkivanov.decompose.extensions.compose.stack.animation.fade
import com.arkivanov.decompose.extensions.compose.stack.animation.plus
import com.arkivanov.decompose.extensions.compose.stack.animation.scale
import com.arkivanov.decompose.extensions.compose.stack.animation.stackAnimation
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.settings.SettingsFlowComponent
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.settings.SettingsFlowComposables

@Composable
fun SettingsFlowContent(component: SettingsFlowComponent) {
    // Children redraws whenever childStack changes and runs the stack animation between the
    // outgoing child and the incoming one.
    Children(
        stack = component.childStack,
        animation = stackAnimation(
            animator = scale() + fade(),
        )
    ) {
        // it is the child being drawn; the renderer chooses the UI that matches it.
        SettingsFlowComposables.childContentRenderer(it)
    }
}
