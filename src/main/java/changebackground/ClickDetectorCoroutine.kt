/*
 * Passes the click action, wrapped in ClickCallbackAdapter, as the onClick handler of debounce in
 * this pointer scope.
 */
package changebackground

import androidx.compose.ui.input.pointer.PointerInputScope
import app.flow.debounce

internal suspend fun PointerInputScope.runWith(onClick: () -> Unit) {
    debounce(onClick = ClickCallbackAdapter(onClick))
}
