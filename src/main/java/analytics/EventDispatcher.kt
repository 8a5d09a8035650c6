package analytics

/* EventDispatcher receives events and dispatches them to Queues based on
 * the channel for the event. It constructs and caches a new Queue if one
 * does not exist for the channel.
 */
class EventDispatcher() : EventSink {

    private val lock = Any()
    private val queues = mutableMapOf<Channel, EventQueue>()

    override fun dispatch(channel: Channel, event: AnalyticsEvent) {
        // Only the map lookup holds this lock; enqueue runs afterwards and takes the queue's own
        // lock.
        val queue = synchronized(lock) {
            queues.getOrPut(channel) {
                EventQueue(channel)
            }
        }
        queue.enqueue(event)
    }
}
