package app.image.process

/**
 * Holds the given map by reference, so cache writes land in that same map.
 */
class DataStore2<T>(
    val data: MutableMap<Any?, PreviewImageComponents<T>>
)
