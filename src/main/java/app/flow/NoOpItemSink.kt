package app.flow

import androidx.compose.ui.input.pointer.PointerInputChange

/**
 * Default onLast for debounce; ignores the final item when paging ends.
 */
internal object NoOpItemSink : (PointerInputChange) -> Unit {
  override fun invoke(it: PointerInputChange) {
    // no-op
  }
}
