/*
 * No-argument callback that calls receiver.openSettingsClicked each time it is invoked.
 */
package com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.root

class OpenSettingsReference(
    private val receiver: RootComponentImpl,
) : () -> Unit {
    override fun invoke() {
        receiver.openSettingsClicked()
    }
}
