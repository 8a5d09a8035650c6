package app.flow

import androidx.compose.ui.input.pointer.PointerInputChange

/**
 * Default onItems for throttle; ignores each reported page of items.
 */
internal object NoOpListConsumer : (List<PointerInputChange>) -> Unit {
  override fun invoke(it: List<PointerInputChange>) {
    // no-op
  }
}
