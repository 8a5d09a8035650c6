package app.flow

import androidx.compose.ui.input.pointer.PointerInputChange

/**
 * Default onLast for throttle; ignores the final item when paging ends.
 */
internal object NoOpItemCallback : (PointerInputChange) -> Unit {
  override fun invoke(it: PointerInputChange) {
    // no-op
  }
}
