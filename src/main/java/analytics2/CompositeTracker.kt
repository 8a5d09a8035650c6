/*
 * Forwards each call to every tracker in list order, passing the builder lambda itself so each
 * tracker builds its own map or skips building it.
 */
package analytics2

class CompositeTracker(private val trackers: List<Analytics>) : Analytics {
    override fun logEvent(event: String, buildParameters: ParametersBuilder.() -> Map<String, Any?>) {
        trackers.forEach { it.logEvent(event, buildParameters) }
    }

    override fun setUserProperties(buildUserProperties: PropertiesBuilder.() -> Map<String, Any?>) {
        trackers.forEach { it.setUserProperties(buildUserProperties) }
    }

    override fun trackEvent(event: String) {
        trackers.forEach {
            it.trackEvent(event)
        }
    }
}
