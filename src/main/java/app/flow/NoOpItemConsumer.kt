package app.flow

import androidx.compose.ui.input.pointer.PointerInputChange

/**
 * Default onFirst for debounce; ignores the item, letting callers omit it.
 */
internal object NoOpItemConsumer : (PointerInputChange) -> Unit {
  override fun invoke(it: PointerInputChange) {
    // no-op
  }
}
