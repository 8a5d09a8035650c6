/*
 * Bottom part of the paywall. It keeps the button state in a MutableValue and forwards every user
 * action to a lambda given at construction, so buying, restoring and opening pages all happen
 * outside this class.
 */
package paywall2

import android.app.Activity
import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.decompose.value.Value
import com.arkivanov.decompose.value.update
import paywall.products.PaywallLayout

class DefaultPaywallBottomComponent(
    componentContext: ComponentContext,
    design: PaywallLayout,
    private val openWebView: (String) -> Unit,
    private val onBuyClicked: (Activity) -> Unit,
    private val onRestoreClicked: () -> Unit,
) : ComponentContext by componentContext, PaywallBottomComponent {

    /**
     * Starts inactive with no button text; only setActive and setButtonText change it afterwards.
     */
    private val state: MutableValue<PaywallBottomComponent.PaywallBottomState> =
        MutableValue(PaywallBottomComponent.PaywallBottomState(design = design))

    override val model: Value<PaywallBottomComponent.PaywallBottomState> = state

    /**
     * Explicit invoke calls the constructor lambda; a bare onRestoreClicked() call would resolve
     * to this method and recurse.
     */
    override fun onRestoreClicked() {
        onRestoreClicked.invoke()
    }

    /**
     * Both legal pages go through openWebView with a fixed address; how they open is left to the
     * caller's lambda.
     */
    override fun openPrivacyPolicy() {
        openWebView("https://www.appmaker.example/privacy")
    }

    /**
     * A null text clears the label back to its initial value.
     */
    override fun setButtonText(text: String?) {
        state.update { it.copy(textButton = text) }
    }

    /**
     * Nothing here resets isActive back to false.
     */
    override fun setActive() {
        state.update { it.copy(isActive = true) }
    }

    override fun openTerms() {
        openWebView("https://www.appmaker.example/terms")
    }

    /**
     * Calls the constructor lambda explicitly because of the same name clash as onRestoreClicked.
     */
    override fun onBuyClicked(activity: Activity) {
        onBuyClicked.invoke(activity)
    }
}
