// Stand-in for the Appodeal Android SDK 3.x (com.appodeal.ads:sdk), which Maven Central does not
// serve: com.appodeal.ads.Appodeal, only the members the app calls. It loads no ad: every load
// ends as the SDK's does on no fill, with the FailedToLoad callback on the main thread.
package com.appodeal.ads

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

object Appodeal {
    const val INTERSTITIAL = 3
    const val BANNER = 4
    const val BANNER_BOTTOM = 8
    const val BANNER_VIEW = 64

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    private var initializedTypes = 0
    private var autoCacheTypes = INTERSTITIAL or BANNER or BANNER_VIEW
    private var bannerCallbacks: BannerCallbacks? = null
    private var interstitialCallbacks: InterstitialCallbacks? = null

    /** As in the SDK, a repeated call for types already started changes nothing. */
    @JvmStatic
    fun initialize(context: Context, appKey: String, adTypes: Int) {
        // The app key is ignored, unlike the SDK, which uses it to identify the app to Appodeal.
        val newTypes = adTypes and initializedTypes.inv()
        initializedTypes = initializedTypes or adTypes
        load(newTypes and autoCacheTypes)
    }

    /** Before initialize the SDK ignores a load request. */
    @JvmStatic
    fun cache(activity: Activity, adTypes: Int) = load(adTypes and initializedTypes)

    @JvmStatic
    fun setAutoCache(adTypes: Int, autoCache: Boolean) {
        autoCacheTypes = if (autoCache) autoCacheTypes or adTypes else autoCacheTypes and adTypes.inv()
    }

    @JvmStatic
    fun isLoaded(adTypes: Int): Boolean = false

    /** Nothing is loaded, so nothing is shown. */
    @JvmStatic
    fun show(activity: Activity, adTypes: Int): Boolean = false

    @JvmStatic
    fun show(activity: Activity, adTypes: Int, placementName: String): Boolean = false

    @JvmStatic
    fun getBannerView(context: Context): BannerView = BannerView(context)

    @JvmStatic
    fun setBannerCallbacks(callbacks: BannerCallbacks?) {
        bannerCallbacks = callbacks
    }

    @JvmStatic
    fun setInterstitialCallbacks(callbacks: InterstitialCallbacks?) {
        interstitialCallbacks = callbacks
    }

    @JvmStatic
    fun destroy(adTypes: Int) = Unit

    private fun load(adTypes: Int) {
        if ((adTypes and INTERSTITIAL) == INTERSTITIAL) {
            mainHandler.post { interstitialCallbacks?.onInterstitialFailedToLoad() }
        }
        if ((adTypes and (BANNER or BANNER_BOTTOM or BANNER_VIEW)) != 0) {
            mainHandler.post { bannerCallbacks?.onBannerFailedToLoad() }
        }
    }
}
