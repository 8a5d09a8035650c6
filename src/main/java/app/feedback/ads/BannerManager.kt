/*
 * Counts holders of the single Appodeal banner callback slot. Release clears the callback only
 * when the last holder leaves, and destroy clears it and destroys the banner no matter how many
 * holders remain.
 */
package app.feedback.ads

import com.appodeal.ads.Appodeal
import com.appodeal.ads.BannerCallbacks

object BannerManager {
  private const val BANNER_TYPE = Appodeal.BANNER_VIEW

  // Number of banners currently sharing the banner callbacks
  private var refCount = 0
  fun release() {
    if (refCount > 1) {
      refCount--
    } else {
      refCount = 0
      Appodeal.setBannerCallbacks(null)
    }
  }

  fun destroy() {
    refCount = 0
    Appodeal.setBannerCallbacks(null)
    Appodeal.destroy(BANNER_TYPE)
  }

  fun acquire(callback: BannerCallbacks) {
    refCount++
    Appodeal.setBannerCallbacks(callback)
  }
}
