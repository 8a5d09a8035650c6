/*
 * Builds the bottom paywall component by passing the Decompose context, the layout and the three
 * callbacks unchanged to DefaultPaywallBottomComponent. Each call returns a new instance, and the
 * factory keeps no state of its own.
 */
package paywall2

import android.app.Activity
import com.arkivanov.decompose.ComponentContext
import paywall.products.PaywallLayout

class PaywallBottomComponentFactory {
    fun createComponent(
        componentContext: ComponentContext,
        design: PaywallLayout,
        openWebView: (url: String) -> Unit,
        onBuyClicked: (Activity) -> Unit,
        onRestoreClicked: () -> Unit
    ): PaywallBottomComponent {
        return DefaultPaywallBottomComponent(
            componentContext = componentContext,
            design = design,
            openWebView = openWebView,
            onBuyClicked = onBuyClicked,
            onRestoreClicked = onRestoreClicked,
        )
    }
}
