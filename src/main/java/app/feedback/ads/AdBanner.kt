/*
 * Hosts the ad network's banner view inside Compose for users without premium, and removes it once
 * premium is bought. A DisposableEffect either shows an already loaded banner at once, or hands
 * BannerManager a callback that shows it after loading. With premium, the effect destroys the
 * banner instead. The remembered shown flag is shared by that effect, the callbacks and the
 * layout, and the layout paints the background only once the flag is true. AndroidView creates the
 * banner view once, and hidden only toggles its visibility.
 */
package app.feedback.ads

import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.viewinterop.AndroidView
import app.picture.condition
import app.picture.findActivity
import app.res.ImageResIds
import app.theme.getHasPremium
import com.appodeal.ads.Appodeal
import com.appodeal.ads.BannerCallbacks

@Composable
fun AdBanner(
  modifier: Modifier = Modifier,
  hidden: Boolean = false,
  backgroundColor: Color? = null,
  haptic: HapticStrength = HapticStrength.Hard
) {
  val context = LocalContext.current
  val hasPremium by getHasPremium()
  // Remembered per composition, so it starts false again whenever AdBanner re-enters composition.
  var shown by remember { mutableStateOf(false) }
  // Keyed on hasPremium, so buying premium disposes this effect and reruns it, taking the destroy
  // branch.
  DisposableEffect(Unit, hasPremium) {
    if (!hasPremium) {
      // An already loaded banner is shown at once; otherwise the callback shows it after loading
      // and marks it shown only on onBannerShown.
      if (Appodeal.isLoaded(Appodeal.BANNER)) {
        shown = true
        Appodeal.show(context.findActivity(), Appodeal.BANNER_VIEW)
      } else {
        val callback = object : BannerCallbacks {
          override fun onBannerLoaded(height: Int, isPrecache: Boolean) {
            // Loading alone does not set shown, so the background waits for onBannerShown.
            Appodeal.show(context.findActivity(), Appodeal.BANNER_VIEW)
          }

          override fun onBannerFailedToLoad() {
            // Do nothing
          }

          override fun onBannerShown() {
            shown = true
          }

          override fun onBannerShowFailed() {
            // Do nothing
          }

          override fun onBannerClicked() {
            // Do nothing
          }

          override fun onBannerExpired() {
            // Do nothing
          }
        }
        // Each acquire here is matched by the release in onDispose.
        BannerManager.acquire(callback)
      }
    } else {
      BannerManager.destroy()
    }

    onDispose {
      BannerManager.release()
    }
  }

  // With premium, no view is created at all, so nothing takes layout space.
  if (!hasPremium) {
    // The background is painted only after the banner has actually shown, so no empty colored
    // strip appears.
    val visible = !hidden && backgroundColor != null && shown
    val bannerModifier = modifier
      .fillMaxWidth()
      .condition(visible) {
        background(backgroundColor ?: MaterialTheme.colorScheme.surface)
      }
      .condition(haptic == HapticStrength.Hard) {
        padding(dimensionResource(ImageResIds.resLa))
      }
    // The factory runs once per view, and update reruns when hidden changes. INVISIBLE keeps the
    // banner's space in the layout rather than collapsing it as GONE would.
    AndroidView(
      factory = {
        val view = Appodeal.getBannerView(it)
        view
      },
      modifier = bannerModifier,
      update = {
        val visibility = if (hidden) View.INVISIBLE else View.VISIBLE
        it.visibility = visibility
      }
    )
  }
}
