package removeobject

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.geometry.Offset
import animation.beforeafter.ZoomState
import com.arkivanov.decompose.value.Value
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow

interface  RemoveObjectController{

    val resultState : StateFlow<List<BrushStroke>>

    val uiState : StateFlow<List<BrushStroke>>

    val model : Value<RemoveObjectState>

    /**
     * Preview collects this flow and renders each event as a magnified crop around the brush
     * position.
     */
    val previewFlow : MutableSharedFlow<PreviewEvent>

    /** The screen sends the captured strokes here when saveImage asks for a snapshot. */
    val events : MutableSharedFlow<Bitmap>


    /**
     * uri and showHint must be supplied. brushSize defaults to 25.
     */
    data class RemoveObjectState(
        val uri: Uri,
        val brushSize: Float = 25f,
        val takeSnapshot: Boolean = false,
        val showHint : Boolean,
    )

    suspend fun saveImage(): Bitmap
    fun moveBrush(position: Offset)
    fun addStroke(stroke: BrushStroke)
    fun redo()
    fun undo()
    fun reset()
    fun save()
    fun onHintOkClicked()
    fun setBrushSize(size: Float)
}

/**
 * One magnifier frame: the brush position and the strokes, both in image space, the brush size in
 * dp and the zoom the image is shown at.
 */
data class PreviewEvent(
    val dot: Offset,
    val strokes: List<BrushStroke>,
    val strokeSize: Float,
    val zoom: ZoomState,
)
