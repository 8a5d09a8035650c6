package app.flow

import androidx.compose.ui.input.pointer.PointerInputChange

/**
 * Default onChanges for trackPointerChanges; ignores each reported list of changes.
 */
internal object NoOpListConsumer : (List<PointerInputChange>) -> Unit {
  override fun invoke(it: List<PointerInputChange>) {
    // no-op
  }
}
