/*
 * Models the two ad kinds as singleton objects and parses a string into one of them, falling back
 * to Rewarded.
 */
package photo.settings.model

sealed class AdType {
    data object Interstitial : AdType() {
        override fun toString(): String = "Interstitial"
    }

    data object Rewarded : AdType() {
        override fun toString(): String = "Rewarded"
    }

    companion object {
        /**
         * Only the exact lowercase "interstitial" gives Interstitial; any other input, including
         * "Interstitial" or empty, gives Rewarded.
         */
        fun fromAdType(adType: String): AdType {
            return when (adType) {
                "interstitial" -> Interstitial
                else -> Rewarded
            }
        }
    }
}
