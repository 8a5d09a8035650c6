/*
 * Chooses the paywall layout from the remote config "design" key, and always uses the
 * three-picture layout for fallback paywalls.
 */
package paywall.products

import com.adapty.models.AdaptyPaywall
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.util.products.isFallbackPaywall

fun AdaptyPaywall.toPaywallDesign(): PaywallLayout? {
    if (isFallbackPaywall()) {
        return PaywallLayout.ThreePictures
    }
    // Values are matched by equality, so a missing, unlisted or non-string value returns null.
    return when (remoteConfig?.get("design")) {
        "A.Paywall.default" -> PaywallLayout.Default
        "A.Paywall.tp" -> PaywallLayout.ThreePictures
        "A.Paywall.ts" -> PaywallLayout.ThreePicturesThreeProducts
        "A.Paywall.os" -> PaywallLayout.OneProduct
        "A.Paywall.hts" -> PaywallLayout.Horizontal
        "A.Paywall.tp2" -> PaywallLayout.TwoPictures
        else -> null
    }
}
