/*
 * Holds the header's layout in an observable model and forwards close and restore actions to the
 * caller's callbacks. The model is built once from the given layout and is not replaced here, so
 * observers see that one layout.
 */
package paywall.header

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.decompose.value.Value
import paywall.products.PaywallLayout

class DefaultPaywallHeaderComponent(
    componentContext: ComponentContext,
    design: PaywallLayout,
    private val onCloseClicked: () -> Unit,
    private val onRestoreClicked: () -> Unit
) : PaywallHeaderComponent, ComponentContext by componentContext {

    private val modelStore = MutableValue(PaywallHeaderComponent.Model(design))

    override val model: Value<PaywallHeaderComponent.Model> = modelStore

    override fun onClose() = onCloseClicked()

    override fun onRestore() = onRestoreClicked()

}
