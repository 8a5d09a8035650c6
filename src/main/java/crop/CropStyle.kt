/*
 * Drawing options for the crop overlay; cropTheme falls back to Dark when omitted.
 */
package crop

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

data class CropStyle(
  val drawOverlay: Boolean,
  val drawGrid: Boolean,
  val strokeWidth: Dp,
  val overlayColor: Color,
  val handleColor: Color,
  val backgroundColor: Color,
  val cropTheme: CropTheme = CropTheme.Dark,
)
