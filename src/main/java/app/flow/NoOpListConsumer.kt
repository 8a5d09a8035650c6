package app.flow

import s1.Item

/**
 * Default onItems for throttle; ignores each reported page of items.
 */
internal object NoOpListConsumer : (List<Item>) -> Unit {
  override fun invoke(it: List<Item>) {
    // no-op
  }
}
