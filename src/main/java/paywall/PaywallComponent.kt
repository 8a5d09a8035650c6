package paywall

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.decompose.value.Value
import paywall.products.PaywallLayout

class PaywallComponent(
    private val componentContext: ComponentContext,
    design: PaywallLayout,
) : ComponentContext by componentContext, PaywallOffers {
    /**
     * Nothing in this class changes the state after construction. It only carries the design it
     * was given.
     */
    private val stateHolder = MutableValue(
        PaywallOffers.Initial(
            paywallDesign = design,
        )
    )
    override val state: Value<PaywallOffers.Initial> = stateHolder
}
