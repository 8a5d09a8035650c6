/*
 * Wraps a mutable map from any key, null included, to stamped values.
 */
package app.image.process

class StampedValueMap<T>(
    val data: MutableMap<Any?, StampedValue<T>>
)
