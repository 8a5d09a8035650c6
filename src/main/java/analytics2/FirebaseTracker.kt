package analytics2

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import util.toBundle
import java.util.Locale

class FirebaseTracker(private val context: Context) : Analytics {
    /**
     * Lazy, so the instance is first fetched on the first event.
     */
    private val analytics by lazy { FirebaseAnalytics.getInstance(context) }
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
