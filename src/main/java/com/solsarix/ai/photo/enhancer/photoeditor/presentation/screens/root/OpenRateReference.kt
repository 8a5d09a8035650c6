/*
 * Callback that forwards a source string unchanged to openRate on the held RootComponentImpl.
 */
package com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.root

class OpenRateReference(
    private val receiver: RootComponentImpl,
) : (String) -> Unit {
    override fun invoke(source: String) {
        receiver.openRate(source)
    }
}
