/*
 * Dispatches each StateEvent by scroll direction and gesture type. Down with SingleGesture calls
 * translateLoading. Down with any other gesture, and Up, call translateSuccess.
 */
package removeobject

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import app.picture.GestureType

/**
 * Обработчик StateEvent: по направлению и типу жеста вызывает
 * translateLoading с текущим смещением или translateSuccess.
 */
private class LoadStateCollector(
    private val translateLoading: (Offset, Offset) -> Unit,
    private val translateSuccess: () -> Unit,
    private val recordedAction: MutableState<Offset>
) {
    suspend fun collectLoadState(it: StateEvent) {
        when (it.scrollDirection) {
            ScrollDirection.Down -> {
                if (it.gestureType is GestureType.SingleGesture) {
                    // The first argument is the offset captured at emit time. The second is
                    // recordedAction's current value, which may have moved since then.
                    translateLoading(
                        it.offset,
                        recordedAction.value
                    )
                } else {
                    translateSuccess()
                }
            }

            ScrollDirection.Up -> {
                translateSuccess()
            }

            else -> {}
        }
    }
}
