/*
 * Gathers the item list, the component state and the zoom transform into one TimedStateEvent with
 * a fixed timestamp and emits it on a shared flow.
 */
package removeobject

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.flow.MutableSharedFlow

class ResultEmitter(
    private val flow: MutableSharedFlow<TimedStateEvent>,
    private val timestamp: Long,
    private val itemListState: State<ItemListComponent?>,
    private val componentState: State<BacketState>,
    private val zoomState: MutableState<ZoomableState?>,
) {
    suspend operator fun invoke() {
        flow.emit(
            value = TimedStateEvent(
                timestamp = timestamp,
                itemListComponent = itemListState.readItemList(),
                componentState = componentState.readComponentState().state,
                zoomableState = zoomState.readZoomTransform(),
            )
        )
    }
}
