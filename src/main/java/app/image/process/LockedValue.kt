/*
 * Holds one value with the stamp it was computed under, and a mutex guards writes and the choice
 * between recomputing and reusing. updateIf keeps the lock while compute runs, so concurrent
 * callers wait and then judge the freshly stored stamp.
 */
package app.image.process

import kotlinx.coroutines.sync.Mutex

class LockedValue<T> {
    var value: StampedValue<T>? = null

    private val mutex = Mutex()

    suspend fun store(result: T, stamp: Long) {
        mutex.lock()
        try {
            value = StampedValue(stamp, result)
        } finally {
            mutex.unlock()
        }
    }

    // Recomputes when forced, when nothing is cached, or when the predicate rejects the cached stamp.
    suspend fun updateIf(
        compute: suspend () -> T,
        stamp: Long,
        force: Boolean,
        predicate: (Long) -> Boolean
    ): T {
        mutex.lock()
        try {
            val cur = value
            return if (force || cur == null || predicate(cur.stamp)) {
                val computed = compute()
                value = StampedValue(stamp, computed)
                computed
            } else {
                cur.value
            }
        } finally {
            mutex.unlock()
        }
    }
}
