/*
 * Emits one TimedStateEvent. It joins the interactionTime fixed at construction with the display
 * item list, the scroll index and the zoom transform.
 */
package removeobject

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Корутин-блок, отправляющий в stateFlow событие TimedStateEvent
 * с временем взаимодействия и текущими значениями состояний.
 */
private class EmitTimedStateCoroutine(
    private val stateFlow: MutableSharedFlow<TimedStateEvent>,
    private val interactionTime: Long,
    private val displayItemsSnapshot: State<List<DisplayItem>>,
    private val scrollPositionState: State<ScrollState>,
    private val zoomTransformState: MutableState<ZoomTransform>
) {
    suspend operator fun invoke() {
        // The three state values are read when invoke runs, not when the object is built, so any
        // changes in between appear in the event.
        stateFlow.emit(
            TimedStateEvent(
                timestamp = interactionTime,
                scrollOffsets = displayItemsSnapshot.value,
                scrollIndex = scrollPositionState.value.scrollIndex,
                zoomTransform = zoomTransformState.value
            )
        )
    }
}
