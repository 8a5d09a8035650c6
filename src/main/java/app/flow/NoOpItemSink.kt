package app.flow

import androidx.compose.ui.input.pointer.PointerInputChange

/**
 * Default onUp for trackPointer; ignores the final change when pressing ends.
 */
internal object NoOpItemSink : (PointerInputChange) -> Unit {
  override fun invoke(it: PointerInputChange) {
    // no-op
  }
}
