package crop

import crop.model.AspectRatio
import imagecropper.Rotation
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.IntSize

/**
 * Properties for the image cropper
 * aspectRatio - desired aspect ratio;
 * fling - whether the cropper has a fling behavior
 * zoomable - whether the cropper supports zoom
 * pannable - whether the cropper supports pan
 * rotatable - whether the cropper supports rotation
 */
data class CropProperties(
  val cropType: CropType,
  val handleSize: Float,
  val contentScale: ContentScale,
  val cropOutlineProperty: CropOutlineProperty,
  val aspectRatio: AspectRatio,
  val overlayRatio: Float,
  val overlayPadding: Int,
  val pannable: Boolean,
  val fling: Boolean,
  val rotatable: Boolean,
  val zoomable: Boolean,
  val maxZoom: Float,
  val fixedAspectRatio: Boolean,
  val requiredSize: IntSize?,
  val minDimension: IntSize?,
  val rotation: Rotation,
  val touchSize: Int,
)
