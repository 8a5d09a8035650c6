/*
 * One navigation route for the paywall, carrying the PaywallInfo to show.
 */
package app.paywall

import com.solsarix.ai.photo.enhancer.photoeditor.presentation.util.products.PaywallInfo

sealed class PaywallRoute {

    class ShowPaywall(val paywallInfo: PaywallInfo) : PaywallRoute()
}
