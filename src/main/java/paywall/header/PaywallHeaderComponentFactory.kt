/*
 * Builds header components by handing the context, layout and both callbacks straight to
 * DefaultPaywallHeaderComponent. The factory holds no state, so one instance can create any number
 * of headers.
 */
package paywall.header

import com.arkivanov.decompose.ComponentContext
import paywall.products.PaywallLayout

class PaywallHeaderComponentFactory {
    fun createHeaderComponent(
        componentContext: ComponentContext,
        design: PaywallLayout,
        onCloseClicked: () -> Unit,
        onRestoreClicked: () -> Unit
    ): PaywallHeaderComponent {
        return DefaultPaywallHeaderComponent(
            componentContext = componentContext,
            design = design,
            onCloseClicked = onCloseClicked,
            onRestoreClicked = onRestoreClicked
        )
    }
}
