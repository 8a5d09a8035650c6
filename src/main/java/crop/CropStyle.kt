package crop

import graphics.ColorValue
import unit.Dimension

/**
 * cropTheme defaults to Dark, and CropFactory.createStyle never sets it.
 */
data class CropStyle(
  val drawOverlay: Boolean,
  val drawGrid: Boolean,
  val strokeWidth: Dimension,
  val overlayColor: ColorValue,
  val handleColor: ColorValue,
  val backgroundColor: ColorValue,
  val cropTheme: CropTheme = CropTheme.Dark,
)
