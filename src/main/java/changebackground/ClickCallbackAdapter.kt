/*
 * Turns a no-argument click action into a pointer-change callback that ignores the change it
 * receives.
 */
package changebackground

import androidx.compose.ui.input.pointer.PointerInputChange

class ClickCallbackAdapter(private val onClick: () -> Unit) : (PointerInputChange) -> Unit {
    override fun invoke(it: PointerInputChange) {
        onClick()
    }
}
