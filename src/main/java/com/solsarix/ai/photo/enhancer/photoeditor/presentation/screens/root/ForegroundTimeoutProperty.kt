/*
 * Property function that reports the foreground paywall timeout, held as a String, under the
 * "[remote] foregroundPaywallTimeout" key of a PropertiesBuilder.
 */
package com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.root

import analytics2.PropertiesBuilder

class ForegroundTimeoutProperty(
    private val timeout: String,
) : (PropertiesBuilder) -> Map<*, *> {
    override fun invoke(builder: PropertiesBuilder): Map<*, *> =
        builder.put("[remote] foregroundPaywallTimeout", timeout)
}
