/*
 * Composable-style lambda that returns the incoming modifier extended with consumeTouchEvents.
 */
package com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage

import androidx.compose.ui.Modifier
import q0.k_2
import q0.n_2
import util.consumeTouchEvents

/**
 * Conditional modifier applied to the preview image.
 */
internal object PreviewImageModifier : (Modifier, k_2, Int) -> Modifier {
    override fun invoke(modifier: Modifier, composer: k_2, changed: Int): Modifier {
        // The composer and n_2 calls form matched pairs around the modifier step: G with T always,
        // and S with R only when n_2.G() is true.
        composer.G(-50164399)
        if (n_2.G()) {
            n_2.S(-50164399, changed, -1, "com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.PreviewImage.<anonymous> (PreviewImageScreen.kt:166)")
        }
        val clickableModifier = modifier.consumeTouchEvents()
        if (n_2.G()) {
            n_2.R()
        }
        composer.T()
        return clickableModifier
    }
}
