/*
 * Pairs an outline type with the crop outline shape used for it.
 */
package crop

import crop.model.CropOutline
import crop.model.OutlineType

data class CropOutlineProperty(
  val outlineType: OutlineType,
  val cropOutline: CropOutline,
)
