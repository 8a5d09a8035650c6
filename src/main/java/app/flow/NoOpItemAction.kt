package app.flow

import androidx.compose.ui.input.pointer.PointerInputChange

/**
 * Default onFirst for throttle; ignores the first fetched item.
 */
internal object NoOpItemAction : (PointerInputChange) -> Unit {
  override fun invoke(it: PointerInputChange) {
    // no-op
  }
}
