/*
 * Function object that forwards any PaywallInfo it receives to RootComponentImpl.openPaywall, so
 * that method can be passed as a callback.
 */
package com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.root

import com.solsarix.ai.photo.enhancer.photoeditor.presentation.util.products.PaywallInfo

class OpenPaywallReference(
    private val receiver: RootComponentImpl,
) : (PaywallInfo) -> Unit {
    override fun invoke(paywallInfo: PaywallInfo) {
        receiver.openPaywall(paywallInfo)
    }
}
