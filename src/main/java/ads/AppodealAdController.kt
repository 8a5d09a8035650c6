/*
 * Adapts the Appodeal interstitial SDK to InterstitialAdController. One InterstitialCallbacks
 * object, registered in init, forwards SDK events to lambdas held in fields, and setAdCallbacks,
 * setFailureCallbacks and each request replace those lambdas. A request that finds nothing loaded
 * stores a CompletableDeferred in pendingLoad, asks Appodeal to cache, and suspends until a load
 * callback completes it or maxTimeout passes. Only after that are the show callbacks stored and
 * the ad shown.
 */
package ads

import android.app.Activity
import com.appodeal.ads.Appodeal
import com.appodeal.ads.InterstitialCallbacks
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Interstitials through Appodeal, whose interstitial callbacks this controller holds. Appodeal
 * picks the ad unit and reloads by itself, so adUnitId and repeatDelayMs are not used here.
 */
class AppodealAdController : InterstitialAdController {
    /**
     * All listener lambdas start as no-ops, so SDK events that arrive before the setters run are
     * dropped.
     */
    private var adLoaded: () -> Unit = {}
    private var adFailed: (Any?) -> Unit = {}
    private var failure: () -> Unit = {}
    private var failureOnAppOpen: () -> Unit = {}

    // The load a request waits on, and the callbacks of the interstitial on screen.
    private var pendingLoad: CompletableDeferred<Boolean>? = null
    private var shownAdFailed: () -> Unit = {}
    private var shownAdDismissed: () -> Unit = {}

    private val callbacks = object : InterstitialCallbacks {
        override fun onInterstitialLoaded(isPrecache: Boolean) {
            // Completes the waiting request, if there is one; a load that arrives after a timeout
            // finds pendingLoad already null and reaches only adLoaded.
            pendingLoad?.complete(true)
            adLoaded()
        }

        override fun onInterstitialFailedToLoad() {
            // With no request waiting, the load was Appodeal's own one at app open.
            val load = pendingLoad
            if (load != null) {
                load.complete(false)
                failure()
            } else {
                failureOnAppOpen()
            }
            // adFailed hears every load failure, whichever of the two failure lambdas ran.
            adFailed(null)
        }

        override fun onInterstitialShown() = Unit

        override fun onInterstitialShowFailed() = shownAdFailed()

        override fun onInterstitialClicked() = Unit

        override fun onInterstitialClosed() = shownAdDismissed()

        override fun onInterstitialExpired() = Unit
    }

    init {
        Appodeal.setInterstitialCallbacks(callbacks)
    }

    /** Appodeal loads the next interstitial by itself from now on. */
    override fun preloadAd() = Appodeal.setAutoCache(Appodeal.INTERSTITIAL, true)

    override suspend fun requestInterstitial(
        activity: Activity,
        scope: CoroutineScope,
        maxTimeout: Long,
        repeatDelayMs: Long,
        adUnitId: String,
        placement: String,
        onAdLoaded: () -> Unit,
        onAdFailed: () -> Unit,
        onAdDismissed: () -> Unit
    ) = requestInterstitialInternal(
        activity, scope, maxTimeout, repeatDelayMs, adUnitId, placement, onAdLoaded, onAdFailed, onAdDismissed
    )

    /**
     * Waits at most maxTimeout for an interstitial to load; on no fill or timeout only onAdFailed
     * runs. A loaded one runs onAdLoaded and is shown; closing it runs onAdDismissed.
     */
    override suspend fun requestInterstitialInternal(
        activity: Activity,
        scope: CoroutineScope,
        maxTimeout: Long,
        repeatDelayMs: Long,
        adUnitId: String,
        placement: String,
        onAdLoaded: () -> Unit,
        onAdFailed: () -> Unit,
        onAdDismissed: () -> Unit,
    ) {
        // An interstitial already in the cache skips the wait and is shown at once.
        if (!Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
            val load = CompletableDeferred<Boolean>()
            pendingLoad = load
            Appodeal.cache(activity, Appodeal.INTERSTITIAL)
            // A timeout yields null, which is read as not loaded: with maxTimeout 3000 and no
            // callback within 3 s, onAdFailed runs and nothing is shown.
            val loaded = withTimeoutOrNull(maxTimeout) { load.await() } ?: false
            // Cleared before returning, so a load failure reported after this point goes to
            // failureOnAppOpen rather than failure.
            pendingLoad = null
            if (!loaded) {
                onAdFailed()
                return
            }
        }
        // Set just before show, so the show-failed and closed callbacks reach this request's
        // lambdas; they stay until the next request replaces them.
        shownAdFailed = onAdFailed
        shownAdDismissed = onAdDismissed
        onAdLoaded()
        Appodeal.show(activity, Appodeal.INTERSTITIAL, placement)
    }

    /** The callbacks hear at once whether an interstitial is loaded now, then each later load. */
    override fun setAdCallbacks(onLoaded: () -> Unit, onFailed: (Any?) -> Unit) {
        adLoaded = onLoaded
        adFailed = onFailed
        if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) onLoaded() else onFailed(null)
    }

    override fun setFailureCallbacks(onFailed: () -> Unit, onFailedOnAppOpen: () -> Unit) {
        failure = onFailed
        failureOnAppOpen = onFailedOnAppOpen
    }

    override fun destroyAd() = Appodeal.destroy(Appodeal.INTERSTITIAL)

    override fun isAdLoaded(): Boolean = Appodeal.isLoaded(Appodeal.INTERSTITIAL)
}
