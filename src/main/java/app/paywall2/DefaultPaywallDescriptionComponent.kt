/*
 * Fixed implementation of PaywallDescriptionComponent that exposes the design it was built with as
 * a Decompose Value.
 */
package app.paywall2

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.decompose.value.Value
import paywall.products.PaywallLayout

/**
 * Takes no callbacks, so nothing here reacts to user input or swaps the design later.
 */
class DefaultPaywallDescriptionComponent(
    componentContext: ComponentContext,
    design: PaywallLayout,
) : ComponentContext by componentContext, PaywallDescriptionComponent {
    /**
     * The state is built once from design and never updated here, so subscribers only ever see
     * that one layout.
     */
    override val model: Value<PaywallDescriptionComponent.ScreenState> = MutableValue(PaywallDescriptionComponent.ScreenState(design))
}
