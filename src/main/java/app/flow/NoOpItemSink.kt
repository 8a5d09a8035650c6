package app.flow

import s1.Item

/**
 * Default onLast for debounce; ignores the final item when paging ends.
 */
internal object NoOpItemSink : (Item) -> Unit {
  override fun invoke(it: Item) {
    // no-op
  }
}
