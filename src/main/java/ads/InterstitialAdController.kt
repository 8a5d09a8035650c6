/*
 * Declares the contract for interstitial ads: preloading, requesting an ad for an activity with a
 * timeout and repeat delay, registering load and failure callbacks, checking whether an ad is
 * loaded and releasing it.
 */
package ads

import android.app.Activity
import kotlinx.coroutines.CoroutineScope

interface InterstitialAdController {


    fun preloadAd()

    /**
     * Callbacks default to no-ops, so callers pass only the ones they need; the internal variant
     * requires all three.
     */
    suspend fun requestInterstitial(
        activity: Activity,
        scope: CoroutineScope,
        maxTimeout: Long,
        repeatDelayMs: Long,
        adUnitId: String,
        placement: String,
        onAdLoaded: () -> Unit = {},
        onAdFailed: () -> Unit = {},
        onAdDismissed: () -> Unit = {}
    )

    suspend fun requestInterstitialInternal(
        activity: Activity,
        scope: CoroutineScope,
        maxTimeout: Long,
        repeatDelayMs: Long,
        adUnitId: String,
        placement: String,
        onAdLoaded: () -> Unit,
        onAdFailed: () -> Unit,
        onAdDismissed: () -> Unit,
    )

    fun setAdCallbacks(
        onLoaded: () -> Unit,
        onFailed: (Any?) -> Unit,
    )

    fun setFailureCallbacks(
        onFailed: () -> Unit,
        onFailedOnAppOpen: () -> Unit,
    )

    fun destroyAd()

    fun isAdLoaded(): Boolean
}
