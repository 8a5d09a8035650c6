package analytics

import java.util.concurrent.ArrayBlockingQueue

internal class EventQueue(val channel: Channel) {

    companion object

    private val lock = Any()
    private val queue = ArrayBlockingQueue<AnalyticsEvent>(512)

    /**
     * Adds an [AnalyticsEvent] to the queue. The event is dropped when the queue is already full.
     */
    fun enqueue(event: AnalyticsEvent) {
        synchronized(lock) {
            // offer never blocks; when 512 events are already held it returns false and that
            // result is ignored.
            queue.offer(event)
        }
    }
}
