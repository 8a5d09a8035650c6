/*
 * Groups the start-up and identity calls for the subscription, ad and attribution SDKs. Adapty is
 * activated once per instance, guarded by a flag, while Appodeal and AppsFlyer are started on
 * request. setUserIdentity later links both AppsFlyer and Adapty to the Firebase user's uid. The
 * AppsFlyer listener writes the attribution status into AppPreferences.
 */
package app.feedback.ads

import android.app.Activity
import android.app.Application
import android.content.Context
import app.gallery.AppPreferences
import com.adapty.Adapty
import com.appodeal.ads.Appodeal
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// The SDK keys; these placeholders name no real account.
private const val ADAPTY_KEY = "public_live_placeholder"
private const val APPODEAL_KEY = "appodeal-app-key-placeholder"
private const val APPSFLYER_KEY = "appsflyer-dev-key-placeholder"

/**
 * Starts the SDKs at launch (MainApplication, MainActivity) and hands them the signed-in user.
 */
class SdkInitializer(private val preferences: AppPreferences) {
    /**
     * Kept per instance, so a second SdkInitializer would activate Adapty again.
     */
    private var adaptyActivated = false

    /** Activates Adapty unless MainApplication already has. */
    fun getOrCreateAdaptyClient(application: Application) =
        activateAdapty(application, Firebase.auth.currentUser)

    /** Only the first call activates; a user signed in later comes through setUserIdentity. */
    fun activateAdapty(context: Context, user: FirebaseUser?) {
        if (adaptyActivated) return
        adaptyActivated = true
        // A null user activates without a customer id.
        Adapty.activate(context, ADAPTY_KEY, customerUserId = user?.uid)
    }

    /**
     * The ad types are combined as a bit mask, so only interstitials and banners are set up.
     */
    fun initializeAppodeal(activity: Activity) =
        Appodeal.initialize(activity, APPODEAL_KEY, Appodeal.INTERSTITIAL or Appodeal.BANNER)

    /** The install's attribution status ("Organic" or "Non-organic") is stored as af_status. */
    fun initializeAppsFlyer(context: Context) {
        val listener = object : AppsFlyerConversionListener {
            override fun onConversionDataSuccess(data: MutableMap<String, Any>?) {
                // Data without af_status writes nothing.
                val status = data?.get("af_status")?.toString() ?: return
                // The preference write runs on the IO dispatcher, off the SDK's callback.
                CoroutineScope(Dispatchers.IO).launch { preferences.setAfStatus(status) }
            }

            override fun onConversionDataFail(error: String?) = Unit

            override fun onAppOpenAttribution(data: MutableMap<String, String>?) = Unit

            override fun onAttributionFailure(error: String?) = Unit
        }
        // init registers the key and listener, and start must follow it to begin tracking.
        AppsFlyerLib.getInstance().init(APPSFLYER_KEY, listener, context)
        AppsFlyerLib.getInstance().start(context)
    }

    /** AppsFlyer reads the IAB TCF consent that the consent form stores, to limit ad data use. */
    fun configureAdDataProcessing() = AppsFlyerLib.getInstance().enableTCFDataCollection(true)

    fun setUserIdentity(user: FirebaseUser) {
        // Both SDKs receive the same Firebase uid.
        AppsFlyerLib.getInstance().setCustomerUserId(user.uid)
        Adapty.identify(user.uid) {}
    }
}
