// Stand-in for the Adapty Android SDK 2.x (io.adapty:android-sdk), which Maven Central does not
// serve: the com.adapty.models classes, only the members the app reads. Maps stand in for the
// SDK's ImmutableMap/ImmutableList, which are read-only maps and lists too.
package com.adapty.models

import java.math.BigDecimal

class AdaptyPaywall(
    val placementId: String,
    val name: String,
    val abTestName: String,
    /** The paywall's remote config from the dashboard, or null when it has none. */
    val remoteConfig: Map<String, Any>?,
)

class AdaptyPaywallProduct(
    val vendorProductId: String,
    val price: Price,
    val subscriptionDetails: AdaptyProductSubscriptionDetails?,
    /** Stand-in only: the access level that buying this product grants (set on the dashboard). */
    internal val accessLevelId: String,
) {
    class Price(
        val amount: BigDecimal,
        val currencySymbol: String,
    )
}

class AdaptyProductSubscriptionDetails(
    val basePlanId: String,
    val offerId: String?,
    val subscriptionPeriod: AdaptyProductSubscriptionPeriod,
    val introductoryOfferPhases: List<AdaptyProductDiscountPhase>,
)

class AdaptyProductDiscountPhase(
    val paymentMode: PaymentMode,
    val subscriptionPeriod: AdaptyProductSubscriptionPeriod,
) {
    enum class PaymentMode { FREE_TRIAL }
}

data class AdaptyProductSubscriptionPeriod(
    val unit: AdaptyPeriodUnit,
    val numberOfUnits: Int,
)

enum class AdaptyPeriodUnit { DAY, WEEK, MONTH, YEAR, UNKNOWN }

class AdaptyProfile(
    /** Keyed by access level id, e.g. "premium". */
    val accessLevels: Map<String, AccessLevel>,
    /** Keyed by vendor product id. */
    val subscriptions: Map<String, Subscription>,
) {
    class AccessLevel(val isActive: Boolean)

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
