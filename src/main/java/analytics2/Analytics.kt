/*
 * Tracker contract: implementers supply logEvent, setUserProperties and the plain trackEvent,
 * while track, trackEventWithParams and updateProperties are aliases that end in the same two
 * calls.
 */
package analytics2

/**
 * What every tracker implements. The other call forms build the parameters or properties with the
 * builder and hand the collected map to logEvent or setUserProperties.
 */
interface Analytics {
    fun logEvent(event: String, buildParameters: ParametersBuilder.() -> Map<String, Any?>)

    fun setUserProperties(buildUserProperties: PropertiesBuilder.() -> Map<String, Any?>)

    fun trackEvent(event: String)

    /**
     * Whatever the block returns is ignored; the builder's accumulated map is what gets logged, so
     * every param call must run inside the block.
     */
    fun trackEvent(event: String, buildParameters: ParametersBuilder.() -> Any?) =
        logEvent(event) { buildParameters(); parameters }

    fun track(event: String, buildParameters: ParametersBuilder.() -> Any?) = trackEvent(event, buildParameters)

    fun trackEventWithParams(event: String, buildParameters: ParametersBuilder.() -> Any?) =
        trackEvent(event, buildParameters)

    fun setProperty(buildUserProperties: PropertiesBuilder.() -> Any?) =
        setUserProperties { buildUserProperties(); properties }

    fun updateProperties(buildUserProperties: PropertiesBuilder.() -> Any?) = setProperty(buildUserProperties)
}
