/*
 * Same forwarding as OpenRateReference: the source string goes unchanged to receiver.openRate.
 */
package com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.root

class OpenRateReference2(
    private val receiver: RootComponentImpl,
) : (String) -> Unit {
    override fun invoke(source: String) {
        receiver.openRate(source)
    }
}
