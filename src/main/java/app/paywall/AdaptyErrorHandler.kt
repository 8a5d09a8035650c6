/*
 * Maps Adapty SDK failures to the paywall's localized error dialogs. handle classifies by error
 * code, and handlePurchaseError first filters out user cancellation. The public helpers build
 * specific dialogs by resolving string resources from the given Context.
 */
package app.paywall

import android.content.Context
import app.res.StringIds
import com.adapty.errors.AdaptyError
import com.adapty.errors.AdaptyErrorCode

/**
 * Turns Adapty failures into the paywall's error dialog. Null means nothing is shown.
 */
class AdaptyErrorHandler(private val context: Context) {

    /** Restore and other calls: no network, nothing to restore, or the general error. */
    fun handle(throwable: Throwable): PaywallContract.PaywallError? =
        when ((throwable as? AdaptyError)?.adaptyErrorCode) {
            // A non-Adapty throwable yields a null code and falls to else, so handle always
            // returns a dialog. Only handlePurchaseError returns null.
            AdaptyErrorCode.BILLING_NETWORK_ERROR, AdaptyErrorCode.REQUEST_FAILED -> noNetworkError()
            AdaptyErrorCode.NO_PURCHASES_TO_RESTORE -> nothingToRestoreError()
            else -> error(StringIds.error_title, StringIds.error_message)
        }

    /** A purchase the user cancelled shows nothing; other failures as in handle. */
    fun handlePurchaseError(throwable: Throwable): PaywallContract.PaywallError? =
        if ((throwable as? AdaptyError)?.adaptyErrorCode == AdaptyErrorCode.USER_CANCELED) null else handle(throwable)

    fun noNetworkError() = error(StringIds.no_network, StringIds.check_network)

    fun nothingToRestoreError() = error(StringIds.error_title, StringIds.nothing_to_restore)

    fun purchaseFailedError() = error(StringIds.error_title, StringIds.purchase_failed)

    private fun error(title: Int, message: Int) =
        PaywallContract.PaywallError(context.getString(title), context.getString(message))
}
