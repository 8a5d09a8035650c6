/*
 * Exposes the paywall description's state as an observable Decompose Value wrapping the chosen
 * PaywallLayout.
 */
package app.paywall2

import com.arkivanov.decompose.value.Value
import paywall.products.PaywallLayout

/**
 * The paywall's description part: which title and feature list it shows follows the design.
 */
interface PaywallDescriptionComponent {
    val model: Value<ScreenState>

    data class ScreenState(val design: PaywallLayout)
}
