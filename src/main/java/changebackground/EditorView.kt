package changebackground

import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.res.R
import app.watermark.SaveComponent
import component.ComponentModel
import editor.EditorAction
import kotlinx.coroutines.flow.StateFlow
import removeobject.ColorFilterItem
import kotlin.math.abs

interface EditorView {

    val state: StateFlow<ChangeBackgroundModel>
    val model: ComponentModel
    val saveComponent: SaveComponent

    fun hideHint()
    fun showColorPicker()
    fun setCanvasSize(width: Int, height: Int)

    fun setBackground(background: Backdrop, index: Int)
    fun setBackgroundColor(color: Int, coordinate: h1.f_2)

    fun setTransform(scale: Float, offset: Long, rotation: Float)
    fun setBoxTransform(scale: Float, offset: Long, rotation: Float)
    fun setPosition(position: Long)

    fun setBrightness(value: Float)
    fun setContrast(value: Float)
    fun setEraser(size: Float)
    fun selectTool(tool: Tool)
    fun selectColorFilter(key: Long, item: ColorFilterItem)
    fun applyColorFilter(key: Long, item: ColorFilterItem)
    fun onAction(action: EditorAction)

    fun apply()
    fun loadImage(uri: Uri)
    fun undo()
    fun redo()
    fun confirm()
    fun cancel()
    fun reset()
    fun export()

    fun close()

    /**
     * Brightness, Contrast and Eraser compare by all their fields. Once the value changes, the
     * copy is no longer equal to the entry in options.
     */
    sealed class Tool(@StringRes val titleRes: Int, @StringRes val descRes: Int, @DrawableRes val iconRes: Int) {
        data object Backgrounds : Tool(R.string.replace, R.string.replace, R.drawable.ic_art)
        // With the defaults, a value of 50 gives 0 + 1 × 0.5 = 0.5 and -50 gives -0.5. Nothing
        // clamps the value, so inputs beyond ±100 go past max and min.
        data class Brightness(val max: Float = 1f, val min: Float = -1f, val default: Float = 0f, val value: Float = 0f) : Tool(R.string.brightness, R.string.change_the_image_intensity_by_adjusting_brightness, R.drawable.ic_brightness) {
            // Interpolates from the default toward min or max by the value as a percentage.
            val scaledValue: Float get() = if (value <= 0) default - (default - min) * (abs(value) / 100) else default + (max - default) * (value / 100)
        }

        // The two sides of the default span different widths. A value of 50 gives 1 + 1.5 × 0.5 =
        // 1.75, while -50 gives 1 - 0.5 × 0.5 = 0.75.
        data class Contrast(val max: Float = 2.5f, val min: Float = 0.5f, val default: Float = 1f, val value: Float = 0f) : Tool(R.string.contrast, R.string.change_the_image_intensity_by_adjusting_contrast, R.drawable.ic_contrast) {
            // Interpolates from the default toward min or max by the value as a percentage.
            val scaledValue: Float get() = if (value <= 0) default - (default - min) * (abs(value) / 100) else default + (max - default) * (value / 100)
        }
        // Unlike the other tools, this one has no scaledValue, and its default value of 25 lies
        // between min and max.
        data class Eraser(val max: Float = 40f, val min: Float = 10f, val value: Float = 25f) : Tool(R.string.reset, R.string.choose_predefined_color_replace_the_background_with_blank_space, R.drawable.ic_eraser)
    }

    data class ChangeBackgroundModel(
        val foregroundModel: DrawModel,
        val backgroundModel: BackgroundModel,
        val canvasSize: CanvasSize? = null,
        val transformMode: TransformMode = TransformMode.Foreground,
        val showHint: Boolean = true,
        val showColorPicker: Boolean = false,
        val boxSize: Size = Size(0, 0),
        val options: List<Tool>,
        val selectedOption: Tool,
        val isResetActive: Boolean = false
    )

    data class SelectedForeground(val foregroundSize: r2.r_2, val foregroundRect: Rect, val foreground: Bitmap)

    data class BackgroundModel(
        val background: BackgroundSource,
        val settings: CanvasSettings,
        val transformable: Transformable = Transformable.default(),
    )

    data class DrawModel(
        val foreground: SelectedForeground? = null,
        val settings: CanvasSettings,
        val transformable: ForegroundTransformable
    )

    /**
     * DrawModel and BackgroundModel each hold one of these, so each layer carries its own
     * brightness, contrast and eraser values.
     */
    data class CanvasSettings(
        val brightness: Tool.Brightness,
        val contrast: Tool.Contrast,
        val eraser: Tool.Eraser
    )

    data class Size(val width: Int, val height: Int)

    sealed class BackgroundSource {
        data class Color(val color: Int, val coordinate: h1.f_2?, val index: Int?) : BackgroundSource()
        data class Gallery(val bitmap: Bitmap, val uri: Uri) : BackgroundSource()
        data class System(val bitmap: Bitmap, val background: Backdrop, val position: Int) : BackgroundSource()
        data object Transparent : BackgroundSource()
    }

    sealed class TransformMode {
        data object Background : TransformMode()
        data object Foreground : TransformMode()
    }
}
