/*
 * Names each place a paywall can open from as a serializable sealed subtype, each with a fixed
 * placement id and analytics tag. Both values are getters with no backing field, so
 * kotlinx.serialization writes neither of them. Limits is the only subtype that carries a
 * serialized value, its source.
 */
package com.solsarix.ai.photo.enhancer.photoeditor.presentation.util.products

import kotlinx.serialization.Serializable

/**
 * Where a paywall is opened from. Each place has its own Adapty placement (placementId) and the
 * tag that analytics reports as the paywall's source.
 */
@Serializable
sealed class PaywallInfo {
    /**
     * Each subtype returns its own constant, so a placement id identifies exactly one subtype.
     */
    abstract val placementId: String
    abstract val tag: String

    /**
     * Safe, Onboarding, Main, Fallback and Foreground are plain classes, not objects. Two
     * instances of one of them are not equal under ==, so match them with is.
     */
    @Serializable
    class Safe : PaywallInfo() {
        override val placementId get() = "safe"
        override val tag get() = "Safe"
    }

    @Serializable
    class Onboarding : PaywallInfo() {
        override val placementId get() = "onboarding"
        override val tag get() = "Onboarding"
    }

    /** Opened when a free limit is reached; source names what hit the limit. */
    @Serializable
    data class Limits(val source: String? = null) : PaywallInfo() {
        /**
         * Because Limits is a data class, two Limits with the same source are equal under ==,
         * unlike the other subtypes.
         */
        override val placementId get() = "limits"
        override val tag get() = "Limits"
    }

    @Serializable
    class Main : PaywallInfo() {
        override val placementId get() = "main"
        override val tag get() = "Main"
    }

    @Serializable
    class Fallback : PaywallInfo() {
        override val placementId get() = "fallback"
        override val tag get() = "Fallback"
    }

    @Serializable
    class Foreground : PaywallInfo() {
        override val placementId get() = "foreground"
        override val tag get() = "Foreground"
    }
}
