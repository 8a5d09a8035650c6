/*
 * Declares what a feature-selection component exposes: a Decompose Value holding the current
 * SelectFeatureModel, plus handlers for crop, back, error dismissal and mode choice.
 */
package app.enhance.selectfeature

import android.net.Uri
import com.arkivanov.decompose.value.Value
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.EnhanceMode
import enhance.features.FeatureRow

interface SelectFeatureContract {
    val model: Value<SelectFeatureModel>
    fun onCropClick()
    fun onBackClick()
    fun onDismissUpscaleErrorDialog()
    fun onFeatureSelected(mode: EnhanceMode)

    /**
     * errorState defaults to null, so a model built with only uri and featureList carries no
     * upscale error.
     */
    data class SelectFeatureModel(
        val uri: Uri,
        val featureList: List<FeatureRow>,
        val errorState: UpscaleState? = null
    )
}
