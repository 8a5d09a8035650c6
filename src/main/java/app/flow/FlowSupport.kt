package app.flow

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import s1.EventPass
import s1.Item
import s1.ItemSource
import y.fetch
import y.withItemScope

/**
 * Reports the first item at once, then follows one key across pages until no item is active.
 */
internal suspend fun debounce(
  context: ItemSource,
  onFirst: (Item) -> Unit = NoOpItemConsumer,
  onItem: (Item) -> Unit = NoOpItemListener,
  onLast: (Item) -> Unit = NoOpItemSink,
  timeoutMillis: Long = 0,
  fetchCached: Boolean = true,
  dispatcher: EventPass = EventPass.Main,
) {
  coroutineScope {
    withItemScope(context) {
      val first = fetch(fetchCached)
      onFirst(first)
      var last = first
      var key = first.key
      // items are only reported once timeoutMillis has elapsed
      var hasWait = false
      // Child of coroutineScope: the function cannot return before timeoutMillis passes, even
      // after the loop breaks.
      launch { delay(timeoutMillis); hasWait = true }
      var paging = loadPage(dispatcher)
      while (true) {
        val items = paging.items()
        // An empty page also ends here, so items.last() below never sees an empty list.
        if (items.none { it.isActive }) {
          onLast(last)
          break
        }
        // If the tracked key is gone, follow the page's last item.
        last = items.find { it.key == key } ?: items.last()
        key = last.key
        if (hasWait) onItem(last)
        paging = loadPage(dispatcher)
      }
    }
  }
}

/**
 * Like debounce, but passes whole pages to onItems.
 */
internal suspend fun throttle(
  context: ItemSource,
  onFirst: (Item) -> Unit = NoOpItemAction,
  onItems: (List<Item>) -> Unit = NoOpListConsumer,
  onLast: (Item) -> Unit = NoOpItemCallback,
  timeoutMillis: Long = 0,
  fetchCached: Boolean = true,
  dispatcher: EventPass = EventPass.Main,
) {
  coroutineScope {
    withItemScope(context) {
      val first = fetch(fetchCached)
      onFirst(first)
      var last = first
      var key = first.key
      // items are only reported once timeoutMillis has elapsed
      var hasWait = false
      launch { delay(timeoutMillis); hasWait = true }
      var paging = loadPage(dispatcher)
      while (true) {
        val items = paging.items()
        if (items.none { it.isActive }) {
          onLast(last)
          break
        }
        last = items.find { it.key == key } ?: items.last()
        key = last.key
        if (hasWait) onItems(items)
        paging = loadPage(dispatcher)
      }
    }
  }
}
