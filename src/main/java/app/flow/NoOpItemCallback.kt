package app.flow

import s1.Item

/**
 * Default onLast for throttle; ignores the final item when paging ends.
 */
internal object NoOpItemCallback : (Item) -> Unit {
  override fun invoke(it: Item) {
    // no-op
  }
}
