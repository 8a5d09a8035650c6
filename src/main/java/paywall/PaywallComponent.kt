package paywall

import component.ComponentContext
import observable.ObservableValue
import observable.staticComponentStore
import paywall.products.PaywallLayout

class PaywallComponent(
    private val componentContext: ComponentContext,
    design: PaywallLayout,
) : ComponentContext by componentContext, PaywallOffers {
    /**
     * Nothing in this class changes the state after construction. It only carries the design it
     * was given.
     */
    private val stateHolder = staticComponentStore(
        initialState = PaywallOffers.Initial(
            paywallDesign = design,
        )
    )
    override val state: ObservableValue<PaywallOffers.Initial> = stateHolder
}
