package removeobject

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.geometry.Offset
import model.ComponentModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow

interface  RemoveObjectController{

    val resultState : StateFlow<Bitmap?>

    val uiState : StateFlow<RemoveObjectState>

    val model : ComponentModel

    /**
     * Preview collects this flow and renders each event as a magnified crop around the brush
     * position.
     */
    val previewFlow : MutableSharedFlow<PreviewEvent>


    /**
     * uri and showHint must be supplied. brushSize defaults to 25.
     */
    data class RemoveObjectState(
        val uri: Uri,
        val brushSize: Float = 25f,
        val takeSnapshot: Boolean = false,
        val showHint : Boolean,
    )

    suspend fun saveImage()
    fun moveBrush(position: Offset)
    fun addStroke(stroke: ColorFilterItem)
    fun clearStrokes()
    fun undo()
    fun reset()
    fun save()
    fun apply()
    fun setBrushSize(size: Float)
}
