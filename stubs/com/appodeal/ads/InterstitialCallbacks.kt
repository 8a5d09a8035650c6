// Stand-in for com.appodeal.ads.InterstitialCallbacks of the Appodeal Android SDK 3.x, which Maven
// Central does not serve.
package com.appodeal.ads

interface InterstitialCallbacks {
    fun onInterstitialLoaded(isPrecache: Boolean)

    fun onInterstitialFailedToLoad()

    fun onInterstitialShown()

    fun onInterstitialShowFailed()

    fun onInterstitialClicked()

    fun onInterstitialClosed()

    fun onInterstitialExpired()
}
