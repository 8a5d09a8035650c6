// Stand-in for the Adapty Android SDK 2.x (io.adapty:android-sdk), which Maven Central does not
// serve: com.adapty.errors.AdaptyError and AdaptyErrorCode, only the members the app calls.
package com.adapty.errors

class AdaptyError(
    override val message: String,
    val adaptyErrorCode: AdaptyErrorCode,
) : Exception(message)

/** The SDK codes that the app checks or the stand-in gives, with the SDK names. */
enum class AdaptyErrorCode {
    USER_CANCELED,
    BILLING_UNAVAILABLE,
    BILLING_NETWORK_ERROR,
    NO_PURCHASES_TO_RESTORE,
    REQUEST_FAILED,
    BAD_REQUEST,
    NO_PRODUCT_IDS_FOUND,
}
