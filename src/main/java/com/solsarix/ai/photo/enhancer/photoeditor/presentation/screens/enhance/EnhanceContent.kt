/*
 * Turns the enhance flow's child stack into screens. EnhanceContent hands the stack to Decompose's
 * Children, which calls enhanceContentLambda with the created child. The lambda then picks the
 * screen composable for that child's ContentState and passes it the state's component. No state is
 * kept here; which screen shows follows only from the stack.
 */
package com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance

import androidx.compose.runtime.Composable
import app.blur.BlurScreen
import changebackground.ChangeBackgroundScreen
import com.arkivanov.decompose.Child
import com.arkivanov.decompose.extensions.compose.stack.Children
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.EnhanceContract.ContentState
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.PreviewImageScreen
import comparison.ComparisonScreen
import app.crop.CropScreen
import app.enhance.mainfeatures.MainFeatureScreen
import app.photoselect.AvatarsScreen
import app.enhance.selectfeature.SelectFeatureScreen
import selectimage.SelectImageScreen
import app.share.ShareScreen

// Shows the screen that belongs to the current child of the enhance flow.
internal val enhanceContentLambda: @Composable (Child.Created<*, ContentState>) -> Unit = {
    val state: ContentState = it.instance
    if (state is ContentState.ShareState) {
        // The screen is picked by the state's subclass and must accept that state's component
        // type. Because this is an if-chain rather than an exhaustive when, a new ContentState
        // subclass still compiles but draws nothing.
        ShareScreen(state.component)
    } else if (state is ContentState.SelectImageState) {
        SelectImageScreen(state.component)
    } else if (state is ContentState.PreviewState) {
        PreviewImageScreen(state.component)
    } else if (state is ContentState.CropState) {
        CropScreen(state.component)
    } else if (state is ContentState.MainFeatureState) {
        MainFeatureScreen(state.component)
    } else if (state is ContentState.EditBackgroundState) {
        // EditBackgroundState is drawn by ChangeBackgroundScreen, even though the two names
        // differ.
        ChangeBackgroundScreen(state.component)
    } else if (state is ContentState.ComparisonState) {
        ComparisonScreen(state.component)
    } else if (state is ContentState.SelectFeatureState) {
        SelectFeatureScreen(state.component)
    } else if (state is ContentState.AvatarsState) {
        AvatarsScreen(state.component)
    } else if (state is ContentState.BlurBackgroundState) {
        BlurScreen(state.component)
    }
}

// Draws the enhance flow: the active child of its stack, through enhanceContentLambda.
@Composable
fun EnhanceContent(component: EnhanceContract) {
    // component.state is a Value that holds the child stack. Children redraws when it changes and
    // shows the active child, so pushing or popping a child switches the screen.
    Children(stack = component.state, content = enhanceContentLambda)
}
