package app.paywall

import com.adapty.models.AdaptyPaywall
import app.paywall.products.PaywallProductsComponent
import app.paywall2.PaywallDescriptionComponent
import com.arkivanov.decompose.value.Value
import kotlinx.coroutines.flow.SharedFlow
import paywall.PaywallBackgroundComponent
import paywall.header.PaywallHeaderComponent
import paywall.products.PaywallLayout
import paywall.products.ProductSavings
import paywall2.PaywallBottomComponent

/**
 * Contract for the paywall screen. A new PaywallState starts as Data with no products, not as
 * Loading.
 */
interface PaywallContract {

    /**
     * Models the loading state of the paywall's product list.
     */
    sealed class PaywallUiState {
        /** The paywall is loading. */
        data object Loading : PaywallUiState()

        /**
         * The paywall data.
         * @param products the products of the paywall, each with its saving.
         */
        data class Data(
            val products: List<ProductSavings>,
            val adaptyPaywall: AdaptyPaywall? = null,
            val paywallError: PaywallError? = null,
            val loading: Boolean = false,
        ) : PaywallUiState()
    }

    /**
     * Only the successful restore outcome is modelled here.
     */
    sealed class RestoreResult {
        data object RestoreSuccess : RestoreResult()
    }

    /**
     * Models a paywall error.
     * @param message a brief summary of the error that occurred
     */
    data class PaywallError(val title: String, val message: String)

    /**
     * Models the paywall state.
     */
    data class PaywallState(val design: PaywallLayout, val state: PaywallUiState = PaywallUiState.Data(emptyList()))

    /**
     * The model for this screen.
     */
    val model: Value<PaywallState>

    val products: PaywallProductsComponent

    val background: PaywallBackgroundComponent

    val description: PaywallDescriptionComponent
    val header: PaywallHeaderComponent

    val events: SharedFlow<RestoreResult>

    val bottom: PaywallBottomComponent

    fun retry()
}
