/*
 * Background component that keeps one fixed layout in a Decompose MutableValue and exposes it
 * through the interface's state.
 */
package paywall

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.decompose.value.Value
import paywall.products.PaywallLayout

class DefaultPaywallBackgroundComponent(
    private val componentContext: ComponentContext,
    design: PaywallLayout,
) : ComponentContext by componentContext, PaywallBackgroundComponent {
    /**
     * Nothing in this class changes the state after construction. It only carries the design it
     * was given.
     */
    private val stateHolder = MutableValue(
        PaywallBackgroundComponent.Model(
            paywallDesign = design,
        )
    )
    /**
     * Typed as Value, so callers can read and subscribe to it but cannot write it.
     */
    override val state: Value<PaywallBackgroundComponent.Model> = stateHolder
}
