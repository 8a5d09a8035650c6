package com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage

/**
 * Callback that intentionally does nothing.
 */
internal object PreviewImageNoOpAction : () -> Unit {
    /**
     * Used where a callback is required but nothing should happen; invoking it has no effect.
     */
    override fun invoke() {
    }
}
