package app.flow

import androidx.compose.ui.input.pointer.PointerInputChange

/**
 * Default onDown for trackPointerChanges; ignores the first pressed change.
 */
internal object NoOpItemAction : (PointerInputChange) -> Unit {
  override fun invoke(it: PointerInputChange) {
    // no-op
  }
}
