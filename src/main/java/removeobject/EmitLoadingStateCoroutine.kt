/*
 * Emits one StateEvent with direction Up and gesture SingleGesture, taking the offset from
 * recordedAction when invoke runs. LoadStateCollector answers any Up event with translateSuccess.
 */
package removeobject

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import app.picture.GestureType
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Корутин-блок, отправляющий в stateFlow событие Up / SingleGesture с текущим смещением.
 */
private class EmitLoadingStateCoroutine(
    private val stateFlow: MutableSharedFlow<StateEvent>,
    private val recordedAction: MutableState<Offset>
) {
    suspend operator fun invoke() {
        // emit can suspend when the shared flow's buffer is full, so the caller needs a coroutine
        // scope.
        stateFlow.emit(
            StateEvent(
                offset = recordedAction.value,
                scrollDirection = ScrollDirection.Up,
                gestureType = GestureType.SingleGesture
            )
        )
    }
}
