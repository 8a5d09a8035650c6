package analytics2

import x6.a_2

class AmplitudeTracker(private val amplitude: a_2) : Analytics {
    override fun logEvent(event: String, buildParameters: ParametersBuilder.() -> Map<String, Any?>) {
        val parameters = ParametersBuilder().buildParameters()
        amplitude.E(event, parameters)
    }

    override fun setUserProperties(buildUserProperties: PropertiesBuilder.() -> Map<String, Any?>) {
        val properties = PropertiesBuilder().buildUserProperties()
        // Non-null values are set in one batch. Each null-valued key then gets its own call.
        val setProperties = properties.filter { it.value != null }
        DataStore2.setUserProperties(amplitude, setProperties)

        val unsetProperties = properties.filter { it.value == null }
        unsetProperties.forEach { (key, _) ->
            amplitude.y(y6.a_2().d(key))
        }
    }

    override fun trackEvent(event: String) {
        amplitude.E(event)
    }
}
