/*
 * Sends paywall analytics: the Adapty paywall-view log, product-selected and paywall-viewed
 * events, and user properties for the current subscription. Both event methods set "source" from
 * PaywallInfo, using a Limits source when present and otherwise its tag.
 * syncSubscriptionProperties reads the profile and restored products from PaywallRepository, then
 * matches the active subscription to a product to fill the trial and duration fields.
 */
package app.paywall

import com.adapty.Adapty
import com.adapty.models.AdaptyPaywall
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.util.products.PaywallInfo
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.util.products.PaywallRepository
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.util.products.PaywallUtils
import analytics2.Analytics
import analytics2.StoreEnvironment
import paywall.products.AdaptyProduct
import paywall.products.ProductSavings
import paywall.products.freeTrialPeriod
import paywall.products.freeTrialText
import paywall.products.getProductIdWithBasePlan
import paywall.products.getProductKey
import paywall.products.hasFreeTrial
import paywall.products.text

class PaywallTracker(
    private val analytics: Analytics,
    private val productsManager: PaywallRepository,
) {

    fun logShowPaywall(paywall: AdaptyPaywall) {
        Adapty.logShowPaywall(paywall)
    }

    fun trackProductSelected(
        name: String,
        selectedProduct: ProductSavings,
        adaptyProduct: AdaptyProduct?,
        paywallInfo: PaywallInfo,
    ) {
        // Null when there is no trial, which sets "has trial" to false and, through orEmpty, sends
        // an empty duration.
        val freeTrialPeriod = selectedProduct.product.subscriptionDetails.freeTrialPeriod
        analytics.trackEvent(name) {
            when (paywallInfo) {
                is PaywallInfo.Limits -> put("source", paywallInfo.source ?: paywallInfo.tag)
                else -> put("source", paywallInfo.tag)
            }
            put("product id", selectedProduct.product.getProductKey())
            put("has trial", freeTrialPeriod != null)
            put("trial duration", freeTrialPeriod.text.orEmpty())
            put("environment", StoreEnvironment.current())
            // Reports false when there is no AdaptyProduct, whereas trackPaywallViewed reports
            // true in that case.
            put("fallback", adaptyProduct?.paywall?.let(PaywallUtils::isFallbackPaywall) ?: false)
        }
    }

    /**
     * Properties go to the analytics argument, not the constructor field; force is passed to the
     * profile lookup, and restorePurchases runs after it.
     */
    suspend fun syncSubscriptionProperties(analytics: Analytics, force: Boolean = false) {
        val profile = productsManager.getCachedProfileOrUpdate(force)
        val products = productsManager.restorePurchases()
        val isPremium = PaywallUtils.hasAccess(profile)
        val activeSubscription = profile.subscriptions.values.find { it.isActive }
        // Yields ":" plus the offer id, or an empty string when there is no active subscription or
        // no offer.
        val offerIdSuffix = activeSubscription?.offerId?.let { ":$it" }.orEmpty()
        analytics.updateProperties {
            // The product whose id is part of the active subscription's vendor product id
            val activeProduct = products
                .flatMap { it.products }
                .find {
                    // A product matches when the active vendor product id contains its id with
                    // base plan; with no active subscription, nothing matches.
                    activeSubscription != null
                        && activeSubscription.vendorProductId?.contains(it.product.getProductIdWithBasePlan()) == true
                }
            // Each subscription field goes through takeIf { isPremium }, so without access every
            // value is null and only "[IAP] Premium" carries data.
            put("[IAP] Will Renew", activeSubscription?.willRenew.takeIf { isPremium })
            put("[IAP] ProductId", "${activeSubscription?.vendorProductId}${offerIdSuffix}".takeIf { isPremium })
            put("[IAP] Has trial", activeProduct?.product?.subscriptionDetails.hasFreeTrial.takeIf { isPremium })
            put("[IAP] Trial duration", activeProduct?.product?.subscriptionDetails?.freeTrialText.takeIf { isPremium })
            put("[IAP] Duration", activeProduct?.product?.subscriptionDetails?.subscriptionPeriod.text.takeIf { isPremium })
            // substringBefore(".") drops everything from the first dot onward; a value with no dot
            // is kept whole.
            put("[IAP] Activated at", activeSubscription?.activatedAt?.substringBefore(".").takeIf { isPremium })
            put("[IAP] Renewed at", activeSubscription?.renewedAt?.substringBefore(".").takeIf { isPremium })
            put("[IAP] Expires at", activeSubscription?.expiresAt?.substringBefore(".").takeIf { isPremium })
            put("[IAP] Premium", isPremium)
        }
    }

    fun trackPaywallViewed(adaptyProduct: AdaptyProduct?, paywallInfo: PaywallInfo) {
        // Keys of every product on the paywall, or null without an AdaptyProduct; only the
        // non-null branch uses it.
        val productList = adaptyProduct?.products?.map { p -> p.product.getProductKey() }
        // With no AdaptyProduct, the view is logged as a fallback and no paywall details are sent.
        if (adaptyProduct == null) {
            analytics.trackEvent("view Paywall") {
                when (paywallInfo) {
                    is PaywallInfo.Limits -> put("source", paywallInfo.source ?: paywallInfo.tag)
                    else -> put("source", paywallInfo.tag)
                }
                put("fallback", true)
            }
        } else {
            analytics.trackEvent("view Paywall") {
                when (paywallInfo) {
                    is PaywallInfo.Limits -> put("source", paywallInfo.source ?: paywallInfo.tag)
                    else -> put("source", paywallInfo.tag)
                }
                // Here PaywallUtils decides the fallback flag from the Adapty paywall itself.
                put("fallback", PaywallUtils.isFallbackPaywall(adaptyProduct.paywall))
                put("product id", productList)
                put("Adapty name", adaptyProduct.paywall.name)
                put("Adapty abTest", adaptyProduct.paywall.abTestName)
            }
        }
    }
}
