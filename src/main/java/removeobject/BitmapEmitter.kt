/*
 * Emits one bitmap to the controller's events flow each time the instance is invoked.
 */
package removeobject

import android.graphics.Bitmap

class BitmapEmitter(
    private val controller: RemoveObjectController,
    private val bitmap: Bitmap,
) {
    suspend operator fun invoke() {
        controller.events.emit(bitmap)
    }
}
