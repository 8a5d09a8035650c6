package paywall.header

import b8.MutableValue
import b8.Value
import paywall.products.PaywallLayout
import q7.ComponentContext

class DefaultPaywallHeaderComponent(
    componentContext: ComponentContext,
    design: PaywallLayout,
    private val onCloseClicked: () -> Unit,
    private val onRestoreClicked: () -> Unit
) : PaywallHeaderComponent, ComponentContext by componentContext {

    /**
     * Created once from the constructor's design and never written in this class, so the model
     * keeps that design.
     */
    private val modelStore = MutableValue(PaywallHeaderComponent.Model(design))

    override val model: Value<PaywallHeaderComponent.Model> = modelStore

    override fun onClose() = onCloseClicked()

    override fun onRestore() = onRestoreClicked.invoke()

}
