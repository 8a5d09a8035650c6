/*
 * Collects key-value pairs; put returns the accumulated map, letting a builder lambda end with it.
 */
package analytics2

class PropertiesBuilder {
    val properties = mutableMapOf<String, Any?>()

    fun put(key: String, value: Any?): Map<String, Any?> {
        properties.put(key, value)
        return properties
    }
}
