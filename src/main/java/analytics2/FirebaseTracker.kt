package analytics2

import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import app.media.toBundle
import java.util.Locale

class FirebaseTracker(private val context: Context) : Analytics {
    /**
     * Lazy, so the instance is first fetched on the first event.
     * FirebaseApp is started from the google_app_id settings in the resources unless
     * FirebaseInitProvider already has.
     */
    private val analytics by lazy {
        FirebaseApp.initializeApp(context)
        FirebaseAnalytics.getInstance(context)
    }
    /**
     * "Photo Saved" becomes "photo_saved". Locale.ROOT keeps the result independent of the device
     * locale.
     */
    private fun String.toFirebaseName() = lowercase(Locale.ROOT).replace(" ", "_")

    override fun logEvent(event: String, buildParameters: ParametersBuilder.() -> Map<String, Any?>) {
        // List values are sent as their toString form, e.g. "[a, b]".
        val params = ParametersBuilder()
            .buildParameters()
            .mapKeys { it.key.toFirebaseName() }
            .mapValues { if (it.value is List<*>) it.value.toString() else it.value }

        analytics.logEvent(event.toFirebaseName(), params.toBundle())
    }

    /**
     * This tracker ignores user properties.
     */
    override fun setUserProperties(buildUserProperties: PropertiesBuilder.() -> Map<String, Any?>) = Unit

    override fun trackEvent(event: String) {
        analytics.logEvent(event.toFirebaseName(), null)
    }
}
