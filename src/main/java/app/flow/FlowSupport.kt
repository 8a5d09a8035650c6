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
internal suspend fun PointerInputScope.debounce(
  onDown: (PointerInputChange) -> Unit = NoOpItemConsumer,
  onItem: (PointerInputChange) -> Unit = NoOpItemListener,
  onUp: (PointerInputChange) -> Unit = NoOpItemSink,
  timeoutMillis: Long = 0,
  fetchCached: Boolean = true,
  dispatcher: PointerEventPass = PointerEventPass.Main,
) {
  coroutineScope {
    awaitEachGesture {
      val first = awaitFirstDown(fetchCached)
      onDown(first)
      var last = first
      var key = first.id
      // items are only reported once timeoutMillis has elapsed
      var hasWait = false
      // Child of coroutineScope: the function cannot return before timeoutMillis passes, even
      // after the loop breaks.
      launch { delay(timeoutMillis); hasWait = true }
      var paging = awaitPointerEvent(dispatcher)
      while (true) {
        val items = paging.changes
        // An event without changes also ends here, so items.last() below never sees an empty list.
        if (items.none { it.pressed }) {
          onUp(last)
          break
        }
        // If the tracked pointer is gone, follow the event's last change.
        last = items.find { it.id == key } ?: items.last()
        key = last.id
        if (hasWait) onItem(last)
        paging = awaitPointerEvent(dispatcher)
      }
    }
  }
}

/**
 * Like debounce, but passes each event's changes to onItems.
 */
internal suspend fun PointerInputScope.throttle(
  onDown: (PointerInputChange) -> Unit = NoOpItemAction,
  onItems: (List<PointerInputChange>) -> Unit = NoOpListConsumer,
  onUp: (PointerInputChange) -> Unit = NoOpItemCallback,
  timeoutMillis: Long = 0,
  fetchCached: Boolean = true,
  dispatcher: PointerEventPass = PointerEventPass.Main,
) {
  coroutineScope {
    awaitEachGesture {
      val first = awaitFirstDown(fetchCached)
      onDown(first)
      var last = first
      var key = first.id
      // items are only reported once timeoutMillis has elapsed
      var hasWait = false
      launch { delay(timeoutMillis); hasWait = true }
      var paging = awaitPointerEvent(dispatcher)
      while (true) {
        val items = paging.changes
        if (items.none { it.pressed }) {
          onUp(last)
          break
        }
        last = items.find { it.id == key } ?: items.last()
        key = last.id
        if (hasWait) onItems(items)
        paging = awaitPointerEvent(dispatcher)
      }
    }
  }
}
