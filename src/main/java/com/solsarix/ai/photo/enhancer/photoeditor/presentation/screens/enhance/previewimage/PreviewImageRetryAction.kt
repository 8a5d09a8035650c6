/*
 * Lambda that forwards each invocation to retry on the given DataStore2.
 */
package com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage

internal class PreviewImageRetryAction(private val dataStore: DataStore2) : () -> Unit {
    override fun invoke() = dataStore.retry()
}
