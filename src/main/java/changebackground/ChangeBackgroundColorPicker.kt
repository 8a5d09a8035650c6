/*
 * Shows a modal bottom sheet where the user picks a background color, either by touching or
 * dragging on a spectrum image or by tapping one of six preset swatches. ImageColorPicker stacks
 * the palette above the preset row. It treats a null selectedPresetIndex as the palette's active
 * state. The palette reports each picked ARGB color with its selected point in whole pixels. The
 * caller can hand that point back as pickerOffset so the indicator reappears there, while a preset
 * tap reports its ARGB value and index instead.
 */
package changebackground

import android.view.MotionEvent

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.unit.dp

import app.R
import app.picture.condition

import com.github.skydoves.colorpicker.compose.PaletteContentScale
import com.github.skydoves.colorpicker.compose.rememberColorPickerController

import kotlinx.coroutines.delay

@OptIn(ExperimentalComposeUiApi::class)
@Composable
private fun ColorPalette(onColorPicked: (Int, Offset) -> Unit, noPresetSelected: Boolean, pickerOffset: Offset?,) {

    // Fixed for the lifetime of this composition and used as the effect key, so the restore below
    // runs once when the palette enters composition rather than on every recomposition.
    val rememberedId = remember { System.currentTimeMillis() }
    val pickerState = rememberColorPickerController()

    // Resets to closed whenever noPresetSelected flips, so a newly chosen preset turns the indicator off
    // until the next touch.
    val pickerOpen = remember(noPresetSelected) { mutableStateOf(false) }

    // Restores the previously picked position once the picker is shown
    LaunchedEffect(rememberedId) {
        if (pickerOffset != null) {
            delay(100)
            // fromUser is false here, so while pickerOffset is non-null the filter in
            // onColorChanged drops this restoring selection instead of reporting it back as a new
            // pick.
            pickerState.selectByCoordinate(pickerOffset.x, pickerOffset.y, false)
        }
    }

    // The wheel indicator shows once the user has touched the palette since the last preset
    // change, or whenever no preset is selected.
    val isActive = pickerOpen.value || noPresetSelected
    com.github.skydoves.colorpicker.compose.ImageColorPicker(modifier = Modifier
        .fillMaxWidth()
        .height(174.dp)
        .border(width = 1.dp, color = MaterialTheme.colorScheme.surface, shape = RoundedCornerShape(16.dp))
        .padding(0.5.dp)
        .clip(RoundedCornerShape(16.dp))
        .pointerInteropFilter { change ->
            if (change.action == MotionEvent.ACTION_DOWN) {
                // A single tap selects immediately on press, without waiting for a drag to start.
                pickerOpen.value = true
                pickerState.selectByCoordinate(change.x, change.y, true)
            }
            // Returning false leaves the event unconsumed, so the drag detector below still
            // receives the same gesture.
            false
        }
        .pointerInput(Unit) {
            detectDragGestures(onDrag = PointerDownHandler(pickerState, pickerOpen))
        },
        controller = pickerState, paletteImageBitmap = ImageBitmap.imageResource(R.drawable.spectrum_color_picker),
        drawDefaultWheelIndicator = isActive, paletteContentScale = PaletteContentScale.FIT, onColorChanged = {
        if ((pickerOpen.value || noPresetSelected) && (pickerOffset == null || it.fromUser)) {
            // Coordinates are truncated to whole numbers before reporting, e.g. a selected point
            // of (37.8, 12.4) is sent as Offset(37.0, 12.0).
            onColorPicked(it.color.toArgb(), Offset(pickerState.selectedPoint.value.x.toInt().toFloat(), pickerState.selectedPoint.value.y.toInt().toFloat()))
        }
    })
}

@Composable
private fun ColorPreset(selectedPresetIndex: Int?, onClick: (Int, Int) -> Unit,) {
    // A swatch's position in this list is the index passed to onClick and compared with
    // selectedPresetIndex.
    val presetItems = remember {
        listOf(Color.White, Color(0xFFEEEEEE), Color(0xFFBFDAFF), Color(0xFFFDE5ED), Color(0xFFF7F5BF),
            Color(0xFFBAEFCC))
    }

    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {

        // An unselected white swatch gets a surface-colored ring, and whichever swatch is selected
        // gets the primary ring instead, so the two borders never stack on one swatch.
        presetItems.forEachIndexed { index, color ->
            Box(modifier = Modifier
                .size(40.dp)
                .condition(color == Color.White && index != selectedPresetIndex, UnselectedBorderModifier)
                .condition(index == selectedPresetIndex, SelectedBorderModifier)
                .background(color, CircleShape)
                .clip(CircleShape)
                .clickable { onClick(color.toArgb(), index) })
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ImageColorPicker(onDismiss: () -> Unit, selectedPresetIndex: Int?, onColorChanged: (Int, Offset) -> Unit,
                              onPresetColorChanged: (Int, Int) -> Unit, pickerOffset: Offset?,) {

    // The transparent scrim leaves the screen behind the sheet unshaded while the sheet is open.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        containerColor = MaterialTheme.colorScheme.background,
        tonalElevation = 0.dp,
        scrimColor = Color.Transparent,
        dragHandle = { BottomSheetDefaults.DragHandle() },
        content = {
            Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
                // A null preset index marks the palette as active, so its picks are reported
                // without a prior touch.
                ColorPalette(onColorChanged, selectedPresetIndex == null, pickerOffset)
                Gap(16.dp)
                ColorPreset(selectedPresetIndex, onPresetColorChanged)
            }
        })
}
