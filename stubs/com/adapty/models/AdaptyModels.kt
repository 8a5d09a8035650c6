// Stand-in for the Adapty Android SDK 2.x (io.adapty:android-sdk), which Maven Central does not
// serve: the com.adapty.models classes, only the members the app reads. Maps stand in for the
// SDK's ImmutableMap/ImmutableList, which are read-only maps and lists too.
package com.adapty.models

import java.math.BigDecimal

class AdaptyPaywall(
    val placementId: String,
    val name: String,
    val abTestName: String,
    val variationId: String,
    /** The paywall's remote config from the dashboard, or null when it has none. */
    val remoteConfig: Map<String, Any>?,
    val vendorProductIds: List<String>,
)

class AdaptyPaywallProduct(
    val vendorProductId: String,
    val localizedTitle: String,
    val price: Price,
    val subscriptionDetails: AdaptyProductSubscriptionDetails?,
    val paywallName: String,
    val paywallABTestName: String,
    val variationId: String,
    /** Stand-in only: the access level that buying this product grants (set on the dashboard). */
    internal val accessLevelId: String,
) {
    class Price(
        val amount: BigDecimal,
        val localizedString: String,
        val currencyCode: String,
        val currencySymbol: String,
    )
}

class AdaptyProductSubscriptionDetails(
    val subscriptionId: String,
    val basePlanId: String,
    val offerId: String?,
    val subscriptionPeriod: AdaptyProductSubscriptionPeriod,
    val introductoryOfferPhases: List<AdaptyProductDiscountPhase>,
)

class AdaptyProductDiscountPhase(
    val price: AdaptyPaywallProduct.Price,
    val numberOfPeriods: Int,
    val paymentMode: PaymentMode,
    val subscriptionPeriod: AdaptyProductSubscriptionPeriod,
) {
    enum class PaymentMode { FREE_TRIAL, PAY_AS_YOU_GO, PAY_UPFRONT, UNKNOWN }
}

data class AdaptyProductSubscriptionPeriod(
    val unit: AdaptyPeriodUnit,
    val numberOfUnits: Int,
)

enum class AdaptyPeriodUnit { DAY, WEEK, MONTH, YEAR, UNKNOWN }

class AdaptyProfile(
    val profileId: String,
    val customerUserId: String?,
    /** Keyed by access level id, e.g. "premium". */
    val accessLevels: Map<String, AccessLevel>,
    /** Keyed by vendor product id. */
    val subscriptions: Map<String, Subscription>,
) {
    class AccessLevel(
        val id: String,
        val isActive: Boolean,
        val vendorProductId: String,
        val activatedAt: String,
        val expiresAt: String?,
        val willRenew: Boolean,
    )

    class Subscription(
        val isActive: Boolean,
        val vendorProductId: String,
        val offerId: String?,
        val willRenew: Boolean,
        val activatedAt: String,
        val renewedAt: String?,
        val expiresAt: String?,
    )
}
