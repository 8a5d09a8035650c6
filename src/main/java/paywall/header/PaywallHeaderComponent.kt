/*
 * Header contract: a subscribable Model carrying the layout, plus close and restore callbacks for
 * the header content to call.
 */
package paywall.header

import com.arkivanov.decompose.value.Value
import paywall.products.PaywallLayout

/**
 * The paywall's header: close, and restore on the layouts whose header offers it.
 */
interface PaywallHeaderComponent {
    val model: Value<Model>

    fun onClose()

    fun onRestore()

    data class Model(val design: PaywallLayout)
}
