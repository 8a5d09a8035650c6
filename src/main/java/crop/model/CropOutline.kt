/*
 * Types the outline a crop is cut to. CropShape wraps any Compose Shape, and RectCropOutline is
 * the single rectangle case.
 */
package crop.model

import androidx.compose.ui.graphics.Shape

/** The outline the crop is cut to. */
interface CropOutline

/** An outline given by a shape; ImageCropper clears the pixels outside it. */
open class CropShape(val shape: Shape) : CropOutline

/** The plain rectangle: nothing to clear. */
object RectCropOutline : CropOutline

enum class OutlineType { Rect }
