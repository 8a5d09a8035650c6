/*
 * Suspendable block that applies one fixed foreground paywall through
 * RootComponentImpl.applyForegroundPaywall.
 */
package com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.root

import com.solsarix.ai.photo.enhancer.photoeditor.presentation.util.products.PaywallInfo
import kotlinx.coroutines.CoroutineScope

class ApplyForegroundPaywallCoroutine(
    private val impl: RootComponentImpl,
    private val foreground: PaywallInfo.Foreground,
) : suspend (CoroutineScope) -> Unit {

    /**
     * The scope argument is unused, so the call runs in whichever coroutine invokes this.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        impl.applyForegroundPaywall(foreground)
    }
}
