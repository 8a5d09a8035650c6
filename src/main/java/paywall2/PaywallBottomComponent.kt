/*
 * Contract for the paywall's bottom part: one subscribable state, the actions its buttons trigger,
 * and two setters that let other code enable the button and set its label.
 */
package paywall2

import android.app.Activity
import com.arkivanov.decompose.value.Value
import paywall.products.PaywallLayout

/**
Компонент платежного окна
 */
interface PaywallBottomComponent {
    val model: Value<PaywallBottomState>

    fun openTerms()
    fun openPrivacyPolicy()
    fun onBuyClicked(activity: Activity)
    fun onRestoreClicked()
    fun setButtonText(text: String?)
    fun setActive()

    /**
     * isActive starts false and textButton null; design is never changed after construction.
     */
    data class PaywallBottomState(
        val isActive: Boolean = false,
        val design: PaywallLayout,
        val textButton: String? = null,
    )
}
