package comparison

import android.net.Uri
import app.watermark.SaveComponent
import component.ComponentModel
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.EnhanceMode
import photo.settings.model.EditFeature

interface ComparisonView {
    fun refresh()
    fun selectTool(tool: EnhanceTool)
    fun getState(): SaveComponent
    fun onBackPressed()
    fun getModel(): ComponentModel

    /**
     * Both image Uris plus the mode and option behind them; features matches what
     * EnhanceTool.featuresFor returns.
     */
    data class ComparisonState(
        val enhanceMode: EnhanceMode,
        val beforeImage: Uri,
        val afterImage: Uri,
        val enhanceOption: EditFeature,
        val features: List<EnhanceTool>
    )
}
