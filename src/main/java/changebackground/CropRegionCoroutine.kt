/*
 * Installs CropRegionCallback as the onPress handler of debounce, so each press in this pointer
 * scope may send a crop action to onCropChanged.
 */
package changebackground

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.PointerInputScope
import app.flow.debounce
import editor.EditorAction
import kotlin.jvm.internal.Ref

internal suspend fun PointerInputScope.runWith(
    imageSize: CanvasSize,
    cropState: Transformable,
    bounds: Ref.ObjectRef<Rect?>,
    onCropChanged: (EditorAction) -> Unit
) {
    debounce(onPress = CropRegionCallback(imageSize, cropState, bounds, onCropChanged))
}
