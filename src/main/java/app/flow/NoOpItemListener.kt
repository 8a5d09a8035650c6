package app.flow

import androidx.compose.ui.input.pointer.PointerInputChange

/**
 * Default onMove for trackPointer; ignores each change, so reporting is optional.
 */
internal object NoOpItemListener : (PointerInputChange) -> Unit {
  override fun invoke(it: PointerInputChange) {
    // no-op
  }
}
