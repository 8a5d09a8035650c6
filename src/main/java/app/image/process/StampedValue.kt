package app.image.process

/**
 * One cached value with the stamp (a time in ms) it was stored at, as KeyedCache and LockedValue
 * keep them.
 */
class StampedValue<T>(val stamp: Long, val value: T)
