// Stand-in for com.appodeal.ads.BannerCallbacks of the Appodeal Android SDK 3.x, which Maven
// Central does not serve.
package com.appodeal.ads

interface BannerCallbacks {
    fun onBannerLoaded(height: Int, isPrecache: Boolean)

    fun onBannerFailedToLoad()

    fun onBannerShown()

    fun onBannerShowFailed()

    fun onBannerClicked()

    fun onBannerExpired()
}
