package app.flow

import s1.Item

/**
 * Default onFirst for throttle; ignores the first fetched item.
 */
internal object NoOpItemAction : (Item) -> Unit {
  override fun invoke(it: Item) {
    // no-op
  }
}
