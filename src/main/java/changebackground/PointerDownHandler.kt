/*
 * Serves as the palette's drag callback. Each drag event marks the picker open and selects the
 * pointer's current position as a user selection. The dragAmount delta is ignored, since only the
 * absolute position matters.
 */
package changebackground

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange

import com.github.skydoves.colorpicker.compose.ColorPickerController

// Moves the picker to the dragged position
internal class PointerDownHandler(private val pickerState: ColorPickerController,
    private val pickerOpen: MutableState<Boolean>) : (PointerInputChange, Offset) -> Unit {
    override fun invoke(event: PointerInputChange, dragAmount: Offset) {
        pickerOpen.value = true
        pickerState.selectByCoordinate(event.position.x, event.position.y, true)
    }
}
