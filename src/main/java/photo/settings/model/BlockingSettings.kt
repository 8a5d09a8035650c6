/*
 * Holds module-internal settings flags and values as vars so they can be changed in place;
 * nullable fields may be absent.
 */
package photo.settings.model

internal data class BlockingSettings(
    var hasPremium: Boolean,
    var featureList: Set<String>?,
    var cachedLimits: Int,
    var theme: Int,
    var freeLimits: Int?,
    var isOnboardingPassed: Boolean,
    var isSafePaywallEnable: Boolean,
    var afStatus: String?,
    var mainScreenDesign: String,
    var adType: String,
)
