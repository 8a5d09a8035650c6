/*
 * Collects event parameters into one mutable map; param and params are aliases of put, and
 * AnalyticsEventBuilder is another name for the same builder.
 */
package analytics2

typealias AnalyticsEventBuilder = ParametersBuilder

class ParametersBuilder {
    val parameters = mutableMapOf<String, Any?>()

    /**
     * Returns the live map, so the last put holds every parameter. A repeated key keeps its latest
     * value.
     */
    fun put(key: String, value: Any?): Map<String, Any?> {
        parameters[key] = value
        return parameters
    }

    fun param(key: String, value: Any?) = put(key, value)

    fun params(key: String, value: Any?) = put(key, value)
}
