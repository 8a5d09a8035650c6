/*
 * Keeps one registry per instance name, created on first lookup under a shared lock, so callers
 * using the same name share one dispatcher.
 */
package analytics

class AnalyticsRegistry {
    val dispatcher: EventSink = EventDispatcher()

    companion object {
        private val lock = Any()
        private val instances = mutableMapOf<String, AnalyticsRegistry>()

        fun getInstance(instanceName: String): AnalyticsRegistry {
            synchronized(lock) {
                return instances.getOrPut(instanceName) { AnalyticsRegistry() }
            }
        }
    }
}
