package app.image.process

import kotlinx.coroutines.sync.Mutex

class KeyedCache {
    private val mutex = Mutex()

    private var store: DataStore2 = DataStore2(mutableMapOf())

    val map: MutableMap<Any?, Any?>
        get() = store.data

    suspend fun put2(key: Any?, value: Any?, stamp: Any?) {
        store.data[key] = PreviewImageComponents(stamp, value)
    }

    // Recomputes the entry for [key] when forced, missing, or rejected by the predicate.
    suspend fun getOrCompute(
        compute: suspend () -> Any?,
        key: Any?,
        stamp: Any?,
        force: Boolean = false,
        predicate: (Any?) -> Boolean,
    ): Any? {
        mutex.lock()
        try {
            // One mutex covers every key, so a compute for one key blocks lookups of all others.
            // Anything written through map must be a PreviewImageComponents, or this cast throws.
            val cur = store.data[key] as PreviewImageComponents?
            return if (force || cur == null || predicate(cur.stamp)) {
                val computed = compute()
                store.data[key] = PreviewImageComponents(stamp, computed)
                computed
            } else {
                cur.value
            }
        } finally {
            mutex.unlock()
        }
    }
}
