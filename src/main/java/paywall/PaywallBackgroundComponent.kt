/*
 * Contract for the paywall background: a subscribable Value whose Model names the layout to draw.
 */
package paywall

import com.arkivanov.decompose.value.Value
import paywall.products.PaywallLayout

/**
 * The paywall's background part: which pictures it draws follows the design.
 */
interface PaywallBackgroundComponent {
    val state: Value<Model>

    data class Model(val paywallDesign: PaywallLayout)
}
