package app.flow

import androidx.compose.ui.input.pointer.PointerInputChange

/**
 * Default onUp for trackPointerChanges; ignores the final change when pressing ends.
 */
internal object NoOpItemCallback : (PointerInputChange) -> Unit {
  override fun invoke(it: PointerInputChange) {
    // no-op
  }
}
