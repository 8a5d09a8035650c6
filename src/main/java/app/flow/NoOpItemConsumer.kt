package app.flow

import s1.Item

/**
 * Default onFirst for debounce; ignores the item, letting callers omit it.
 */
internal object NoOpItemConsumer : (Item) -> Unit {
  override fun invoke(it: Item) {
    // no-op
  }
}
