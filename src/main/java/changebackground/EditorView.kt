/*
 * Declares the contract between a background-replacement editor screen and the logic behind it.
 * All screen state is exposed as one Decompose Value of ChangeBackgroundModel, and brush strokes
 * arrive separately through a StateFlow. The UI reports user actions through the on-prefixed
 * callbacks. The model splits the image into a foreground layer and a background layer, each with
 * its own LayerFilters. The Tool subclasses describe the adjustable options together with their
 * ranges and resource IDs.
 */
package changebackground

import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize
import app.res.R
import app.watermark.SaveComponent
import com.arkivanov.decompose.value.Value
import kotlinx.coroutines.flow.StateFlow
import removeobject.BrushStroke
import kotlin.math.abs

interface EditorView {

    /**
     * Brush strokes are kept in their own StateFlow rather than inside ChangeBackgroundModel, so
     * the two are observed separately.
     */
    val drawInfos: StateFlow<List<BrushStroke>>
    val model: Value<ChangeBackgroundModel>
    val saveComponent: SaveComponent

    fun onHintDismissed()
    fun onColorClicked()
    fun onColorPickerDismiss()
    fun onCanvasSizeChanged(size: IntSize)

    fun onPresetBackgroundSelected(background: Backdrop, position: Int)
    fun onWheelColorSelected(color: Int, position: Offset)
    fun onPresetColorSelected(color: Int, index: Int)
    fun onImagePicked(uri: Uri?)
    fun onTransparentSelected()

    /**
     * The zoom, pan and rotation parameters match the shape of Compose's transformable gesture
     * callback, with a separate entry point for each layer.
     */
    fun onForegroundTransform(zoomChange: Float, panChange: Offset, rotationChange: Float)
    fun onBackgroundTransform(zoomChange: Float, panChange: Offset, rotationChange: Float)
    fun onCornerDragStarted(corner: Corner)
    fun onCornerDragEnded()

    fun onBrightnessChanged(value: Float)
    fun onContrastChanged(value: Float)
    fun onEraserChanged(value: Float)
    fun onOptionSelected(option: Tool)
    fun onDrawStarted(offset: Offset, drawInfo: BrushStroke)
    fun onDrawMoved(offset: Offset, drawInfo: BrushStroke)
    fun onForegroundSelected()
    fun onBackgroundSelected()

    fun onSaveRequested()
    fun onSaveCancelled()
    fun onResetConfirmed()
    fun onNextClicked()

    fun onCloseClicked()

    /**
     * Each tool carries a title string, a description string and an icon resource. Backgrounds is
     * the only one with no adjustable value.
     */
    sealed class Tool(@StringRes val titleRes: Int, @StringRes val descRes: Int, @DrawableRes val iconRes: Int) {
        data object Backgrounds : Tool(R.string.replace, R.string.replace, R.drawable.ic_art)
        // Value is read as a percentage. For example, value -50 gives 0 - (0 - (-1)) * 0.5 = -0.5,
        // and value 50 gives 0 + (1 - 0) * 0.5 = 0.5. Value 0 takes the first branch and yields
        // the default.
        data class Brightness(val max: Float = 1f, val min: Float = -1f, val default: Float = 0f, val value: Float = 0f) : Tool(R.string.brightness, R.string.change_the_image_intensity_by_adjusting_brightness, R.drawable.ic_brightness) {
            // Interpolates from the default toward min or max by the value as a percentage.
            val scaledValue: Float get() = if (value <= 0) default - (default - min) * (abs(value) / 100) else default + (max - default) * (value / 100)
        }

        // With these defaults, value -50 gives 1 - (1 - 0.5) * 0.5 = 0.75, and value 100 gives 1 +
        // (2.5 - 1) * 1 = 2.5.
        data class Contrast(val max: Float = 2.5f, val min: Float = 0.5f, val default: Float = 1f, val value: Float = 0f) : Tool(R.string.contrast, R.string.change_the_image_intensity_by_adjusting_contrast, R.drawable.ic_contrast) {
            // Interpolates from the default toward min or max by the value as a percentage.
            val scaledValue: Float get() = if (value <= 0) default - (default - min) * (abs(value) / 100) else default + (max - default) * (value / 100)
        }
        // Unlike Brightness and Contrast, value is stored in the same units as min and max, and
        // there is no scaledValue. The default of 25 lies between 10 and 40.
        data class Eraser(val max: Float = 40f, val min: Float = 10f, val value: Float = 25f) : Tool(R.string.reset, R.string.choose_predefined_color_replace_the_background_with_blank_space, R.drawable.ic_eraser)
    }

    /**
     * Before any size is reported, currentSize is 0 by 0 and layout is null. Editing starts in
     * Foreground mode with the hint shown.
     */
    data class ChangeBackgroundModel(
        val fg: ForegroundModel,
        val bg: BackgroundModel,
        val layout: CanvasSize? = null,
        val mode: TransformMode = TransformMode.Foreground,
        val showHint: Boolean = true,
        val showColorPicker: Boolean = false,
        val currentSize: Size = Size(0, 0),
        val options: List<Tool>,
        val selectedOption: Tool,
        val needToSave: Boolean = false,
        val isChanged: Boolean = false
    )

    /**
     * Bitmap and Rect are mutable objects held by reference, so copy() shares the same instances
     * instead of duplicating them.
     */
    data class SelectedForeground(val size: IntSize, val bounds: Rect, val bitmap: Bitmap)

    data class BackgroundModel(
        val background: BackgroundSource,
        val filters: LayerFilters,
        val transform: Transformable = Transformable.identity(),
    )

    data class ForegroundModel(
        val selectedForeground: SelectedForeground? = null,
        val filters: LayerFilters,
        val frame: ForegroundTransformable
    )

    /**
     * ForegroundModel and BackgroundModel each hold one of these, so each layer carries its own
     * brightness, contrast and eraser values.
     */
    data class LayerFilters(
        val brightness: Tool.Brightness,
        val contrast: Tool.Contrast,
        val eraser: Tool.Eraser
    )

    data class Size(val width: Int, val height: Int)

    sealed class BackgroundSource {
        /**
         * Position and index are both nullable. This fits onWheelColorSelected, which supplies an
         * Offset, and onPresetColorSelected, which supplies an index.
         */
        data class Color(val color: Int, val position: Offset?, val index: Int?) : BackgroundSource()
        data class Gallery(val bitmap: Bitmap, val uri: Uri) : BackgroundSource()
        /**
         * The fields mirror the arguments of onPresetBackgroundSelected and add the loaded bitmap.
         */
        data class System(val bitmap: Bitmap, val preset: Backdrop, val position: Int) : BackgroundSource()
        data object Transparent : BackgroundSource()
    }

    /**
     * Selects which of the two layers is active. The model defaults to Foreground.
     */
    sealed class TransformMode {
        data object Background : TransformMode()
        data object Foreground : TransformMode()
    }
}
