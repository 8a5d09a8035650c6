package app.paywall

import com.adapty.models.AdaptyPaywall
import app.paywall.products.PaywallProductsComponent
import app.paywall2.NavigationTarget
import paywall.PaywallOffers
import paywall.header.PaywallConfig
import paywall.products.AdaptyProduct
import paywall.products.PaywallLayout
import paywall2.PaywallComponent
import b8.f_2
import vj.x_2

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
         * @param products the list of [AdaptyProduct] of the paywall.
         */
        data class Data(
            val products: List<AdaptyProduct>,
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
    val model: f_2

    val paywallRepository: PaywallProductsComponent

    val productSource: PaywallOffers

    val navigation: NavigationTarget
    val remoteConfig: PaywallConfig

    val events: x_2

    val uiStrings: PaywallComponent

    fun retry()
}
