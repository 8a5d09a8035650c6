package app.enhance.selectfeature

import android.net.Uri
import b8.f_2
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.EnhanceMode

interface SelectFeatureContract {
    val model: f_2
    fun onRetry()
    fun onContinue()
    fun onBack()
    fun onFeatureSelected(mode: EnhanceMode)

    /**
     * errorState defaults to null, so a model built from only uri and featureList carries no
     * error.
     */
    data class SelectFeatureModel(
        val uri: Uri,
        val featureList: List<FeatureCategory>,
        val errorState: UpscaleState? = null
    )
}
