/*
 * Two checks on Adapty models. Each is also offered as an extension function, so callers can write
 * profile.hasAccess() or paywall.isFallbackPaywall().
 */
package com.solsarix.ai.photo.enhancer.photoeditor.presentation.util.products

import com.adapty.models.AdaptyPaywall
import com.adapty.models.AdaptyProfile

/**
 * A missing entry decides both checks. A profile with no premium level fails the == true test and
 * has no access. A paywall with no remoteConfig gets null for design and counts as fallback.
 */
object PaywallUtils {
    /** The access level that the app's subscriptions grant. */
    private const val PREMIUM_ACCESS_LEVEL = "premium"

    /** True only while the profile holds the premium access level as active. */
    fun hasAccess(profile: AdaptyProfile): Boolean =
        profile.accessLevels[PREMIUM_ACCESS_LEVEL]?.isActive == true

    /**
     * A fallback paywall is one whose remote config names no design, as the locally bundled
     * fallback paywalls have none.
     */
    fun isFallbackPaywall(paywall: AdaptyPaywall): Boolean =
        paywall.remoteConfig?.get("design") == null
}

/**
 * Delegates to PaywallUtils, so the two forms always give the same answer.
 */
fun AdaptyPaywall.isFallbackPaywall(): Boolean = PaywallUtils.isFallbackPaywall(this)

fun AdaptyProfile.hasAccess(): Boolean = PaywallUtils.hasAccess(this)
