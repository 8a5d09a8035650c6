/*
 * Declares the paywall and subscription operations built on Adapty: premium checks, a cached
 * profile with a live Flow, paywall products cached per key, and purchase. The keys for the
 * product calls are placement ids, and getPaywallPlacementId gives the one for a PaywallInfo.
 */
package com.solsarix.ai.photo.enhancer.photoeditor.presentation.util.products

import android.app.Activity
import com.adapty.models.AdaptyPaywallProduct
import com.adapty.models.AdaptyProfile
import kotlinx.coroutines.flow.Flow
import paywall.products.AdaptyProduct

/**
 * Paywalls, products, purchases and the subscription profile. One instance serves the whole app:
 * it holds the caches and the Adapty profile listener.
 */
interface PaywallRepository {
    fun getPaywallPlacementId(paywallInfo: PaywallInfo): String

    suspend fun hasPremium(force: Boolean = false): Boolean

    /** Restores purchases and gives the profile that results. */
    suspend fun fetchProfile(): AdaptyProfile

    /** The paywall cached for the placement, or null before it is loaded. */
    fun getCachedPaywall(id: String): AdaptyProduct?

    /** The saved premium flag. */
    fun isCacheReady(): Boolean

    /** True when the user has premium access after the purchase. */
    suspend fun purchase(activity: Activity, product: AdaptyPaywallProduct): Boolean

    suspend fun getCachedProfileOrUpdate(force: Boolean = false): AdaptyProfile

    /**
     * When isStale is given, it receives a Long and answers whether the cached product for key has
     * to be loaded again.
     */
    suspend fun getCachedProductsOrUpdate(
        key: String,
        force: Boolean = false,
        isStale: ((Long) -> Boolean)? = null,
    ): AdaptyProduct

    /** Loads the paywalls of every placement, from the cache where it has them. */
    suspend fun restorePurchases(): List<AdaptyProduct>

    /**
     * Returns a Flow, so profile changes keep reaching the caller for as long as it collects.
     */
    fun observeProfile(): Flow<AdaptyProfile>

    suspend fun savePaywall(key: String, product: AdaptyProduct)

    suspend fun fetchPaywall(key: String): AdaptyProduct
}
