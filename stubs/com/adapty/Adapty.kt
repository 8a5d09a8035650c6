// Stand-in for the Adapty Android SDK 2.x (io.adapty:android-sdk), which Maven Central does not
// serve: com.adapty.Adapty, only the members the app calls. No store is reached. Paywalls and
// their products come from paywalls.json beside this file (read from the class path); the
// profile has no access level, so every purchase fails as billing unavailable and a restore
// finds nothing. Only a test's own call on AdaptyStandIn may make purchases go through or set an
// access level. Callbacks run at once on the calling thread.
package com.adapty

import android.app.Activity
import android.content.Context
import com.adapty.errors.AdaptyError
import com.adapty.errors.AdaptyErrorCode
import com.adapty.listeners.OnProfileUpdatedListener
import com.adapty.models.AdaptyPaywall
import com.adapty.models.AdaptyPaywallProduct
import com.adapty.models.AdaptyProductDiscountPhase
import com.adapty.models.AdaptyProductSubscriptionDetails
import com.adapty.models.AdaptyProductSubscriptionPeriod
import com.adapty.models.AdaptyPeriodUnit
import com.adapty.models.AdaptyProfile
import com.adapty.utils.AdaptyResult
import com.adapty.utils.ResultCallback
import java.time.Instant
import org.json.JSONObject

object Adapty {
    private var listener: OnProfileUpdatedListener? = null

    @Volatile
    internal var profile = AdaptyProfile(emptyMap(), emptyMap())
        private set

    /** The placements of paywalls.json, read once; null when the file is not on the class path. */
    private val placements: JSONObject? by lazy {
        Adapty::class.java.getResourceAsStream("paywalls.json")
            ?.use { JSONObject(it.reader().readText()).getJSONObject("placements") }
    }

    /**
     * The context and app key are ignored and nothing connects to Adapty's servers, unlike the
     * SDK's activate; a customer user id only leads to identify's report of the one profile.
     */
    fun activate(context: Context, appKey: String, customerUserId: String? = null) {
        customerUserId?.let { identify(it) {} }
    }

    /** The SDK loads the user's profile and reports it; the stand-in has the one profile to report. */
    fun identify(customerUserId: String, callback: (AdaptyError?) -> Unit) {
        updateProfile(profile)
        callback(null)
    }

    fun setOnProfileUpdatedListener(listener: OnProfileUpdatedListener?) {
        this.listener = listener
    }

    fun getProfile(callback: ResultCallback<AdaptyProfile>) {
        callback.onResult(AdaptyResult.Success(profile))
    }

    /** Nothing was bought through a store, so the profile comes back as it is. */
    fun restorePurchases(callback: ResultCallback<AdaptyProfile>) {
        callback.onResult(AdaptyResult.Success(profile))
    }

    /**
     * The activity is ignored and no Google Play purchase screen opens, unlike the SDK, which
     * starts the billing flow from it.
     */
    fun makePurchase(activity: Activity, product: AdaptyPaywallProduct, callback: ResultCallback<AdaptyProfile?>) {
        if (!AdaptyStandIn.purchasesSucceed) {
            callback.onResult(AdaptyResult.Error(AdaptyError("Billing is not available", AdaptyErrorCode.BILLING_UNAVAILABLE)))
            return
        }
        AdaptyStandIn.grant(product.accessLevelId, product.vendorProductId, product.subscriptionDetails?.offerId)
        callback.onResult(AdaptyResult.Success(profile))
    }

    /**
     * The locale is ignored, unlike the SDK, which uses it to pick the paywall's localisation.
     */
    fun getPaywall(placementId: String, locale: String? = null, callback: ResultCallback<AdaptyPaywall>) {
        val json = placements?.optJSONObject(placementId)
        if (json == null) {
            callback.onResult(AdaptyResult.Error(AdaptyError("No paywall for placement $placementId", AdaptyErrorCode.BAD_REQUEST)))
            return
        }
        val config = json.optJSONObject("remoteConfig")
        val products = json.getJSONArray("products")
        callback.onResult(
            AdaptyResult.Success(
                AdaptyPaywall(
                    placementId = placementId,
                    name = json.getString("name"),
                    abTestName = json.getString("abTestName"),
                    remoteConfig = config?.keys()?.asSequence()?.associateWith { config.get(it) },
                ),
            ),
        )
    }

    /**
     * Products come only from paywalls.json and never from Google Play, so their prices are not
     * the store's.
     */
    fun getPaywallProducts(paywall: AdaptyPaywall, callback: ResultCallback<List<AdaptyPaywallProduct>>) {
        val products = placements?.optJSONObject(paywall.placementId)?.getJSONArray("products")
        if (products == null) {
            callback.onResult(AdaptyResult.Error(AdaptyError("No products for ${paywall.placementId}", AdaptyErrorCode.NO_PRODUCT_IDS_FOUND)))
            return
        }
        callback.onResult(AdaptyResult.Success(List(products.length()) { product(products.getJSONObject(it)) }))
    }

    /** The SDK records the paywall view for its analytics; the stand-in has nowhere to send it. */
    fun logShowPaywall(paywall: AdaptyPaywall) {}

    internal fun updateProfile(newProfile: AdaptyProfile) {
        profile = newProfile
        listener?.onProfileReceived(newProfile)
    }

    private fun product(json: JSONObject): AdaptyPaywallProduct {
        val trial = json.optJSONObject("trial")?.let { period(it) }
        return AdaptyPaywallProduct(
            vendorProductId = json.getString("vendorProductId"),
            price = AdaptyPaywallProduct.Price(json.getString("price").toBigDecimal(), json.getString("currencySymbol")),
            subscriptionDetails = AdaptyProductSubscriptionDetails(
                basePlanId = json.getString("basePlanId"),
                offerId = json.optString("offerId").ifEmpty { null },
                subscriptionPeriod = period(json.getJSONObject("period")),
                introductoryOfferPhases = listOfNotNull(
                    trial?.let { AdaptyProductDiscountPhase(AdaptyProductDiscountPhase.PaymentMode.FREE_TRIAL, it) },
                ),
            ),
            accessLevelId = json.getString("accessLevel"),
        )
    }

    private fun period(json: JSONObject) =
        AdaptyProductSubscriptionPeriod(AdaptyPeriodUnit.valueOf(json.getString("unit")), json.getInt("numberOfUnits"))
}

/**
 * Not part of the SDK: the calls by which a test, and only a test, plays the store's part.
 */
object AdaptyStandIn {
    @Volatile
    internal var purchasesSucceed = false
        private set

    /** From now on makePurchase completes and grants the product's access level, as a paid store purchase would. */
    fun setPurchasesSucceed(succeed: Boolean) {
        purchasesSucceed = succeed
    }

    /** Gives the profile an active access level (e.g. one bought earlier, for restore). */
    fun setAccessLevel(id: String, vendorProductId: String) = grant(id, vendorProductId, null)

    /** Back to the first state: no access, purchases fail. */
    fun reset() {
        purchasesSucceed = false
        Adapty.updateProfile(AdaptyProfile(emptyMap(), emptyMap()))
    }

    internal fun grant(accessLevelId: String, vendorProductId: String, offerId: String?) {
        val now = Instant.now().toString()
        val old = Adapty.profile
        Adapty.updateProfile(
            AdaptyProfile(
                old.accessLevels + (accessLevelId to AdaptyProfile.AccessLevel(true)),
                old.subscriptions + (vendorProductId to AdaptyProfile.Subscription(true, vendorProductId, offerId, true, now, null, null)),
            ),
        )
    }
}
