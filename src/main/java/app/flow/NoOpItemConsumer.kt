package app.flow

import androidx.compose.ui.input.pointer.PointerInputChange

/**
 * Default onDown for trackPointer; ignores the change, letting callers omit it.
 */
internal object NoOpItemConsumer : (PointerInputChange) -> Unit {
  override fun invoke(it: PointerInputChange) {
    // no-op
  }
}
