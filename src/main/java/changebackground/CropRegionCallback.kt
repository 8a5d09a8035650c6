/*
 * Turns a press into a possible crop edit. The image size and the press position are both scaled
 * by the current crop scale. They are then checked against the stored bounds with hitCorner, and
 * any action found is sent out.
 */
package changebackground

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.toIntRect
import androidx.compose.ui.unit.toRect
import editor.EditorAction
import kotlin.jvm.internal.Ref
import util.scaleOffset

class CropRegionCallback(
    private val imageSize: CanvasSize,
    private val cropState: Transformable,
    private val bounds: Ref.ObjectRef<Rect?>,
    private val onCropChanged: (EditorAction) -> Unit
) : (PointerInputChange) -> Unit {
    override fun invoke(it: PointerInputChange) {
        // Builds the image rect at the current scale, e.g. a 1000x800 image at scale 0.5 gives
        // (0,0)-(500,400); toInt drops any fraction.
        val actualSize = IntSize(
            (imageSize.size.width * cropState.scale()).toInt(),
            (imageSize.size.height * cropState.scale()).toInt()
        ).toIntRect().toRect()
        val area = scaleOffset(it.position, cropState.scale())
        // bounds.element is read on every press, so the latest value put in the shared Ref is
        // used, and it may be null.
        val result = hitCorner(area, bounds.element, actualSize)
        // A null from hitCorner means the press hit nothing, and onCropChanged is not called.
        if (result != null) onCropChanged(result)
    }
}
