package app.flow

import s1.Item

/**
 * Default onItem for debounce; ignores each item, so reporting is optional.
 */
internal object NoOpItemListener : (Item) -> Unit {
  override fun invoke(it: Item) {
    // no-op
  }
}
