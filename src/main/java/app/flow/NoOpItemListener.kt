package app.flow

import androidx.compose.ui.input.pointer.PointerInputChange

/**
 * Default onItem for debounce; ignores each item, so reporting is optional.
 */
internal object NoOpItemListener : (PointerInputChange) -> Unit {
  override fun invoke(it: PointerInputChange) {
    // no-op
  }
}
