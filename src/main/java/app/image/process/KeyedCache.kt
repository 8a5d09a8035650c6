package app.image.process

import kotlinx.coroutines.sync.Mutex

class KeyedCache<T> {
    private val mutex = Mutex()

    private var store: StampedValueMap<T> = StampedValueMap(mutableMapOf())

    val map: MutableMap<Any?, StampedValue<T>>
        get() = store.data

    suspend fun put2(key: Any?, value: T, stamp: Long) {
        store.data[key] = StampedValue(stamp, value)
    }

    // Recomputes the entry for [key] when forced, missing, or rejected by the predicate.
    suspend fun getOrCompute(
        compute: suspend () -> T,
        key: Any?,
        stamp: Long,
        force: Boolean = false,
        predicate: (Long) -> Boolean,
    ): T {
        mutex.lock()
        try {
            // One mutex covers every key, so a compute for one key blocks lookups of all others.
            val cur = store.data[key]
            return if (force || cur == null || predicate(cur.stamp)) {
                val computed = compute()
                store.data[key] = StampedValue(stamp, computed)
                computed
            } else {
                cur.value
            }
        } finally {
            mutex.unlock()
        }
    }
}
