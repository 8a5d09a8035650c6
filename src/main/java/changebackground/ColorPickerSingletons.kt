package changebackground

import androidx.compose.runtime.Composable

// Shared composable lambda that renders [ColorPickerPreview].
internal object ColorPickerSingletons {
    /**
     * Kept in an object so one lambda instance is reused on every use.
     */
    val colorPicker: @Composable () -> Unit = { ColorPickerPreview() }
}
