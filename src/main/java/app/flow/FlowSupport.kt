package app.flow

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Reports the first down at once, then follows one pointer across events until none is pressed.
 */
internal suspend fun PointerInputScope.trackPointer(
  onDown: (PointerInputChange) -> Unit = NoOpItemConsumer,
  onMove: (PointerInputChange) -> Unit = NoOpItemListener,
  onUp: (PointerInputChange) -> Unit = NoOpItemSink,
  timeoutMillis: Long = 0,
  requireUnconsumed: Boolean = true,
  pass: PointerEventPass = PointerEventPass.Main,
) {
  coroutineScope {
    awaitEachGesture {
      val first = awaitFirstDown(requireUnconsumed)
      onDown(first)
      var last = first
      var pointerId = first.id
      // changes are only reported once timeoutMillis has elapsed
      var timeoutPassed = false
      // Child of coroutineScope: the function cannot return before timeoutMillis passes, even
      // after the loop breaks.
      launch { delay(timeoutMillis); timeoutPassed = true }
      var event = awaitPointerEvent(pass)
      while (true) {
        val changes = event.changes
        // An event without changes also ends here, so changes.last() below never sees an empty list.
        if (changes.none { it.pressed }) {
          onUp(last)
          break
        }
        // If the tracked pointer is gone, follow the event's last change.
        last = changes.find { it.id == pointerId } ?: changes.last()
        pointerId = last.id
        if (timeoutPassed) onMove(last)
        event = awaitPointerEvent(pass)
      }
    }
  }
}

/**
 * Like trackPointer, but passes each event's changes to onChanges.
 */
internal suspend fun PointerInputScope.trackPointerChanges(
  onDown: (PointerInputChange) -> Unit = NoOpItemAction,
  onChanges: (List<PointerInputChange>) -> Unit = NoOpListConsumer,
  onUp: (PointerInputChange) -> Unit = NoOpItemCallback,
  timeoutMillis: Long = 0,
  requireUnconsumed: Boolean = true,
  pass: PointerEventPass = PointerEventPass.Main,
) {
  coroutineScope {
    awaitEachGesture {
      val first = awaitFirstDown(requireUnconsumed)
      onDown(first)
      var last = first
      var pointerId = first.id
      // changes are only reported once timeoutMillis has elapsed
      var timeoutPassed = false
      launch { delay(timeoutMillis); timeoutPassed = true }
      var event = awaitPointerEvent(pass)
      while (true) {
        val changes = event.changes
        if (changes.none { it.pressed }) {
          onUp(last)
          break
        }
        last = changes.find { it.id == pointerId } ?: changes.last()
        pointerId = last.id
        if (timeoutPassed) onChanges(changes)
        event = awaitPointerEvent(pass)
      }
    }
  }
}
