/*
 * Sends events and user properties to Amplitude; a property whose value is null is unset rather
 * than set.
 */
package analytics2

import com.amplitude.android.Amplitude
import com.amplitude.core.events.Identify

class AmplitudeTracker(private val amplitude: Amplitude) : Analytics {
    override fun logEvent(event: String, buildParameters: ParametersBuilder.() -> Map<String, Any?>) {
        val parameters = ParametersBuilder().buildParameters()
        amplitude.track(event, parameters)
    }

    override fun setUserProperties(buildUserProperties: PropertiesBuilder.() -> Map<String, Any?>) {
        val properties = PropertiesBuilder().buildUserProperties()
        // Non-null values go in one identify call, then each null key is unset on its own:
        // {plan=pro, age=null} sets plan, then unsets age.
        val setProperties = properties.filter { it.value != null }
        amplitude.identify(setProperties)

        val unsetProperties = properties.filter { it.value == null }
        unsetProperties.forEach { (key, _) ->
            amplitude.identify(Identify().unset(key))
        }
    }

    override fun trackEvent(event: String) {
        amplitude.track(event)
    }
}
