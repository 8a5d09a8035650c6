/*
 * Starts purchase-event setup once enabled: enable sets a shared flag and calls initialize, which
 * does nothing until that flag is set. initialize calls MeasurementCache.setup only when the
 * manifest declares billing major version 2 or higher and IapLoggingLib2 is enabled, and
 * PreviewImageComposables.initPlayBilling otherwise. Each method returns early when
 * CrashGuard.expect is true and reports thrown errors to CrashGuard.
 */
package billing

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import com.facebook.FacebookSdk
import com.facebook.internal.FeatureManager
import crash.guard.CrashGuard
import java.util.concurrent.atomic.AtomicBoolean

internal object BillingInit {
    val initialized = AtomicBoolean(false)

    @JvmStatic
    fun enable() {
        if (CrashGuard.expect(BillingInit::class.java)) return
        try {
             // Set before initialize runs, because initialize checks this flag and skips all work
             // while it is false.
             initialized.set(true)
            initialize()
        } catch (e: Throwable) {
            CrashGuard.report(e, BillingInit::class.java)
        }
    }

    @JvmStatic
    fun initialize() {
        if (CrashGuard.expect(BillingInit::class.java)) return
        try {
            if (initialized.get()) {
                if (isPlayBillingV2()) {
                    if (FeatureManager.isEnabled(FeatureManager.Feature.IapLoggingLib2)) {
                        MeasurementCache.setup(FacebookSdk.getApplicationContext())
                    } else {
                        PreviewImageComposables.initPlayBilling()
                    }
                } else {
                    PreviewImageComposables.initPlayBilling()
                }
            }
        } catch (e: Throwable) {
            CrashGuard.report(e, BillingInit::class.java)
        }
    }

    /**
     * Whether the app's manifest declares Play Billing library version 2 or later.
     */
    fun isPlayBillingV2(): Boolean {
        if (CrashGuard.expect(this)) return false
        try {
            val context = FacebookSdk.getApplicationContext()
            val packageManager = context.packageManager
            val applicationInfo: ApplicationInfo =
                packageManager.getApplicationInfo(
                    context.packageName, PackageManager.GET_META_DATA
                )
            val billingVersion =
                applicationInfo.metaData.getString("com.google.android.play.billingclient.version")
            if (billingVersion != null) {
                // Only the major part is compared: "4.0.0" gives 4, so true, and "1.2" gives 1, so
                // false. A non-numeric major part throws NumberFormatException, which ends at
                // false.
                val split = billingVersion.split(".", limit = 3)
                return split[0].toInt() >= 2
            }
        } catch (_: Exception) {
        } catch (e: Throwable) {
            CrashGuard.report(e, this)
        }
        return false
    }
}
