/*
 * Keeps the app's subscription profile and paywall products from Adapty in memory and refreshes
 * them when needed. Adapty's callback APIs are wrapped as suspend functions. Their results go into
 * two timestamped caches, one for the profile and one for paywalls keyed by placement id, and both
 * are checked against a ten-minute age limit. Creating the object registers the profile listener
 * and starts the first profile and paywall loads. It also refreshes paywalls each time the process
 * starts and each time the network becomes available. Profile changes are passed on to the
 * repository's premium flag and to collectors of observeProfile.
 */
package com.solsarix.ai.photo.enhancer.photoeditor.presentation.util.products

import android.app.Activity
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import analytics2.Analytics
import app.gallery.ImageRepository
import app.image.process.ConnectivityMonitor
import app.image.process.ConnectivityState
import app.image.process.KeyedCache
import app.image.process.LockedValue
import app.res.StringIds
import com.adapty.Adapty
import com.adapty.errors.AdaptyErrorCode
import com.adapty.models.AdaptyPaywall
import com.adapty.models.AdaptyPaywallProduct
import com.adapty.models.AdaptyProfile
import com.adapty.utils.AdaptyResult
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import paywall.products.AdaptyProduct
import paywall.products.ProductPriceCalculator
import paywall.products.ProductSavings

class ProductsManagerImpl(
    private val context: Context,
    private val productsFormatter: ProductPriceCalculator,
    private val networkManager: ConnectivityMonitor,
    private val cache: ImageRepository,
    private val analytics: Analytics,
) : PaywallRepository {

    /**
     * SupervisorJob keeps one failed load from cancelling the other coroutines. With no dispatcher
     * given, launches run on Dispatchers.Default.
     */
    private val scope = CoroutineScope(SupervisorJob())
    private val profileHolder = LockedValue<AdaptyProfile>()
    private val paywallStore = KeyedCache<AdaptyProduct>()

    /**
     * Placements are loaded in this order by restorePurchases and checked in this order by
     * loadPaywalls.
     */
    private val paywallInfos =
        listOf(
            PaywallInfo.Safe(),
            PaywallInfo.Onboarding(),
            PaywallInfo.Limits(),
            PaywallInfo.Main(),
        )

    private val profileListeners = mutableListOf<(AdaptyProfile) -> Unit>()
    /**
     * Each launch in this class passes this handler, so an exception in a launched coroutine ends
     * in handleException below and is not rethrown.
     */
    private val exceptionHandler = CoroutineErrorHandler(CoroutineExceptionHandler)

    /**
     * The listener is registered before the first loads start. Both launches run at the same time,
     * so profile and paywall fetching overlap.
     */
    init {
        Adapty.setOnProfileUpdatedListener { profile -> onProfileUpdated(profile) }
        scope.launch(exceptionHandler) { getCachedProfileOrUpdate() }
        scope.launch(exceptionHandler) { restorePurchases() }
        observeAvailability()
        observeAppLifecycle()
    }

    private fun onProfileUpdated(profile: AdaptyProfile) {
        scope.launch(exceptionHandler) {
            // The current time is stored with the profile, so getCachedProfileOrUpdate counts its
            // ten-minute age from this update.
            profileHolder.store(profile, System.currentTimeMillis())
            // The saved premium flag follows the profile; the watermark and reminders read it.
            cache.setNotificationsEnabled(PaywallUtils.hasAccess(profile))
            profileListeners.forEach { it(profile) }
        }
    }

    private fun isPaywallCacheFresh(ts: Long, threshold: Long) =
        System.currentTimeMillis() - ts - threshold < 0

    private fun isProfileCacheFresh(ts: Long, ttl: Long) =
        System.currentTimeMillis() - ts - ttl < 0

    /**
     * A missing organic-source value counts as organic. The safe paywall is chosen only when the
     * rating prompt has also been shown.
     */
    private fun shouldUseSafePaywall(): Boolean =
        (cache.isOrganicSource() ?: true) && cache.isRatingShown()

    override fun getPaywallPlacementId(paywallInfo: PaywallInfo): String =
        if (shouldUseSafePaywall()) PaywallInfo.Safe().placementId else paywallInfo.placementId

    override suspend fun hasPremium(force: Boolean): Boolean =
        withContext(Dispatchers.IO) {
            PaywallUtils.hasAccess(getCachedProfileOrUpdate(force))
        }

    suspend fun fetchProfile2(): AdaptyProfile =
        withContext(Dispatchers.IO) {
            // Adapty.getProfile reports through a callback, so the coroutine resumes with the
            // profile or throws the Adapty error.
            suspendCoroutine { cont ->
                Adapty.getProfile { result ->
                    when (result) {
                        is AdaptyResult.Success -> cont.resume(result.value)
                        is AdaptyResult.Error -> cont.resumeWithException(result.error)
                    }
                }
            }
        }

    override suspend fun fetchProfile(): AdaptyProfile =
        withContext(Dispatchers.IO) {
            // This calls Adapty.restorePurchases, not getProfile, and returns the profile that the
            // restore produces.
            suspendCoroutine { cont ->
                Adapty.restorePurchases { result ->
                    when (result) {
                        is AdaptyResult.Success -> cont.resume(result.value)
                        is AdaptyResult.Error -> cont.resumeWithException(result.error)
                    }
                }
            }
        }

    override fun getCachedPaywall(id: String): AdaptyProduct? {
        val key = if (shouldUseSafePaywall()) PaywallInfo.Safe().placementId else id
        return paywallStore.map[key]?.value
    }

    override fun isCacheReady(): Boolean = cache.isFeatureEnabled()

    override suspend fun purchase(activity: Activity, product: AdaptyPaywallProduct): Boolean {
        // makePurchase throws on an Adapty error, so the premium check runs only after a
        // successful purchase. It passes force = true.
        makePurchase(activity, product)
        return hasPremium(true)
    }

    suspend fun makePurchase(activity: Activity, product: AdaptyPaywallProduct) =
        withContext(Dispatchers.IO) {
            suspendCoroutine { cont ->
                Adapty.makePurchase(activity, product) { result ->
                    when (result) {
                        is AdaptyResult.Success -> cont.resume(Unit)
                        is AdaptyResult.Error -> cont.resumeWithException(result.error)
                    }
                }
            }
        }

    private fun loadPaywalls(force: Boolean) {
        scope.launch(exceptionHandler) {
            val current = paywallStore.map
            val paywalls = paywallInfos.map { info -> current[info.placementId]?.value?.paywall }
            // With force set, only cached paywalls that are fallback paywalls are reloaded.
            // Without force, every cached placement is checked against the ten-minute limit.
            // Placements that were never cached give null and are skipped in both cases.
            val target = if (force) paywalls.filter { it != null && PaywallUtils.isFallbackPaywall(it) } else paywalls
            target.forEach { item ->
                item?.let {
                    // The placement id is read from the cached paywall itself, not from the
                    // PaywallInfo entry.
                    getCachedProductsOrUpdate(it.placementId, force) { ts ->
                        !isPaywallCacheFresh(ts, 10 * 60 * 1000L)
                    }
                }
            }
        }
    }

    private fun observeAppLifecycle() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(
            LifecycleEventObserver { _, event ->
                when (event) {
                    // Runs on every return of the process to the foreground, but only stale
                    // entries are fetched again.
                    Lifecycle.Event.ON_START -> loadPaywalls(false)
                    else -> {}
                }
            },
        )
    }

    private fun observeAvailability() {
        networkManager
            .observeConnectivity()
            .onEach { state ->
                if (state == ConnectivityState.Available) loadPaywalls(true)
            }.catch {}
            .launchIn(scope)
    }


    override suspend fun getCachedProfileOrUpdate(force: Boolean): AdaptyProfile =
        profileHolder.updateIf(
            { fetchProfile2() },
            System.currentTimeMillis(),
            force,
        ) { ts -> !isProfileCacheFresh(ts, 10 * 60 * 1000L) }

    private suspend fun fetchPaywall2(key: String): AdaptyPaywall =
        withContext(Dispatchers.IO) {
            suspendCoroutine { cont ->
                Adapty.getPaywall(key, context.getString(StringIds.paywallLocale)) {
                    when (it) {
                        is AdaptyResult.Success -> cont.resume(it.value)
                        is AdaptyResult.Error -> {
                            // The failure is logged to analytics before the exception reaches the
                            // caller.
                            trackPaywallError(key, it.error.adaptyErrorCode, it.error.message)
                            cont.resumeWithException(it.error)
                        }
                    }
                }
            }
        }

    /**
     * This has no withContext of its own. Its only caller, fetchPaywall, already runs it on
     * Dispatchers.IO.
     */
    private suspend fun fetchPaywallProducts(
        paywall: AdaptyPaywall,
        key: String,
    ): List<AdaptyPaywallProduct> =
        suspendCoroutine { cont ->
            Adapty.getPaywallProducts(paywall) {
                when (it) {
                    is AdaptyResult.Success -> {
                        analytics.trackEvent("event Adapty response") {
                            put("result", true)
                            put("placement id", key)
                        }
                        cont.resume(it.value)
                    }

                    is AdaptyResult.Error -> {
                        trackPaywallError(key, it.error.adaptyErrorCode, it.error.message)
                        cont.resumeWithException(it.error)
                    }
                }
            }
        }

    private fun trackPaywallError(
        key: String,
        code: AdaptyErrorCode,
        message: String?,
    ) {
        // If message is null, the template writes the text "null" after the code.
        val msg = "$code $message"
        analytics.trackEvent("event Adapty response") {
            put("result", false)
            put("message", msg)
            put("placement id", key)
        }
    }

    override suspend fun getCachedProductsOrUpdate(
        key: String,
        force: Boolean,
        isStale: ((Long) -> Boolean)?,
    ): AdaptyProduct =
        paywallStore.getOrCompute(
            { fetchPaywall(key) },
            key,
            System.currentTimeMillis(),
            force,
        ) { isStale?.invoke(it) ?: false }

    override suspend fun restorePurchases(): List<AdaptyProduct> =
        paywallInfos.map { getCachedProductsOrUpdate(it.placementId) }

    override fun observeProfile(): Flow<AdaptyProfile> =
        callbackFlow {
            // The callback is not a suspend function, so each profile is sent from a coroutine
            // launched in the flow's producer scope.
            val listener: (AdaptyProfile) -> Unit = { profile -> launch { send(profile) } }
            profileListeners.add(listener)
            // The listener is removed when the collector cancels, so a finished collector gets no
            // more profiles.
            awaitClose { profileListeners.remove(listener) }
        }

    override suspend fun savePaywall(key: String, product: AdaptyProduct) =
        paywallStore.put2(key, product, System.currentTimeMillis())

    override suspend fun fetchPaywall(key: String): AdaptyProduct =
        withContext(Dispatchers.IO) {
            val fetched = fetchPaywall2(key)
            val products = fetchPaywallProducts(fetched, key)
            // The savings percentage goes only to the product whose vendorProductId matches the
            // best-value result. Example: monthly, weekly and yearly products with yearly best at
            // 40 give yearly save = 40 and the others null. If findBestValue returns null, every
            // save is null.
            val best = productsFormatter.findBestValue(products)
            val savingMap =
                products.map {
                    ProductSavings(
                        product = it,
                        save =
                            if (it.vendorProductId == best?.product?.vendorProductId) {
                                best.savingPercent
                            } else {
                                null
                            },
                    )
                }
            AdaptyProduct(paywall = fetched, products = savingMap)
        }

    class CoroutineErrorHandler(key: CoroutineContext.Key<*>) :
        AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(
            context: CoroutineContext,
            exception: Throwable,
        ) {
            // The stack trace is read and nothing else is done, so the exception goes no further.
            exception.stackTrace
        }
    }
}
