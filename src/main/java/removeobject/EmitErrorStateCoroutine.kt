/*
 * Emits one StateEvent with direction Down and gesture MultiGesture. The offset is read from
 * recordedAction when invoke runs. LoadStateCollector routes this event to translateSuccess.
 */
package removeobject

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import app.picture.GestureType
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Корутин-блок, отправляющий в stateFlow событие Down / MultiGesture с текущим смещением.
 */
private class EmitErrorStateCoroutine(
    private val stateFlow: MutableSharedFlow<StateEvent>,
    private val recordedAction: MutableState<Offset>
) {
    suspend operator fun invoke() {
        // emit can suspend while the shared flow's buffer is full, so this must run inside a
        // coroutine.
        stateFlow.emit(
            StateEvent(
                offset = recordedAction.value,
                scrollDirection = ScrollDirection.Down,
                gestureType = GestureType.MultiGesture
            )
        )
    }
}
