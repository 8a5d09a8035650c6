/*
 * Defines what a before/after comparison screen exposes: observable state with both image URIs,
 * the enhance mode and option, and the tools to offer, plus callbacks for closing, choosing a tool
 * and the watermark badge.
 */
package comparison

import android.net.Uri
import app.watermark.SaveComponent
import com.arkivanov.decompose.value.Value
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.EnhanceMode
import photo.settings.model.EditFeature

interface ComparisonView {
    /** Back: asks whether to leave. */
    fun onCloseClicked()
    fun selectTool(tool: EnhanceTool)
    val saveComponent: SaveComponent
    /** The remove-watermark badge: opens the unlock popup. */
    fun onRemoveWatermarkClicked()
    val model: Value<ComparisonState>

    data class ComparisonState(
        val enhanceMode: EnhanceMode,
        val beforeImage: Uri,
        val afterImage: Uri,
        val enhanceOption: EditFeature,
        val features: List<EnhanceTool>
    )
}
