/*
 * Builds the cropper's settings objects from named arguments. createProperties yields the
 * CropProperties that drive cropping behaviour, and createStyle yields the CropStyle that drives
 * drawing. Each argument is passed into the field of the same name, so most defaults live here
 * rather than in the data classes.
 */
package crop

import crop.defaults.CropColors
import crop.model.AspectRatio
import crop.model.AspectRatios
import androidx.compose.ui.graphics.Color
import imagecropper.Rotation
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.IntSize

object CropFactory {
  /**
   * handleSize and cropOutlineProperty have no default, so callers must supply them, by name once
   * an earlier defaulted argument is skipped. The default aspectRatio is whatever
   * AspectRatios.all() lists third, so reordering that list changes it.
   */
  fun createProperties(
    cropType: CropType = CropType.Dynamic,
    handleSize: Float,
    maxZoom: Float = 10f,
    contentScale: ContentScale = ContentScale.Fit,
    cropOutlineProperty: CropOutlineProperty,
    aspectRatio: AspectRatio = AspectRatios.all()[2].ratio(),
    overlayRatio: Float = 0.9f,
    pannable: Boolean = true,
    fling: Boolean = false,
    zoomable: Boolean = true,
    rotatable: Boolean = false,
    fixedAspectRatio: Boolean = false,
    overlayPadding: Int = 0,
    requiredSize: IntSize? = null,
    minDimension: IntSize? = null,
    rotation: Rotation = Rotation.Zero,
    touchSize: Int = 0,
  ): CropProperties = CropProperties(
    cropType = cropType,
    handleSize = handleSize,
    contentScale = contentScale,
    cropOutlineProperty = cropOutlineProperty,
    aspectRatio = aspectRatio,
    overlayRatio = overlayRatio,
    overlayPadding = overlayPadding,
    pannable = pannable,
    fling = fling,
    rotatable = rotatable,
    zoomable = zoomable,
    maxZoom = maxZoom,
    fixedAspectRatio = fixedAspectRatio,
    requiredSize = requiredSize,
    minDimension = minDimension,
    rotation = rotation,
    touchSize = touchSize,
  )

  /**
   * cropTheme is not a parameter here, so every style built this way keeps the CropTheme.Dark
   * default.
   */
  fun createStyle(
    drawOverlay: Boolean = true,
    drawGrid: Boolean = true,
    strokeWidth: Dp = 1.dp,
    overlayColor: Color = CropColors.defaultOverlayColor(),
    handleColor: Color = CropColors.defaultHandleColor(),
    backgroundColor: Color = CropColors.defaultBackgroundColor(),
  ): CropStyle = CropStyle(
    drawOverlay = drawOverlay,
    drawGrid = drawGrid,
    strokeWidth = strokeWidth,
    overlayColor = overlayColor,
    handleColor = handleColor,
    backgroundColor = backgroundColor,
  )
}
