/*
 * Contract for the main screen component: an observable model of available modes, the chosen mode
 * and any error, a stream of one-shot intents, and the user actions that drive them.
 */
package app.enhance.mainfeatures

import android.net.Uri
import app.enhance.selectfeature.UpscaleState
import com.arkivanov.decompose.value.Value
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.EnhanceMode
import kotlinx.coroutines.flow.SharedFlow

interface MainComponent {
    val model: Value<MainFeatureModel>
    val events: SharedFlow<MainIntent>

    fun selectPhoto()
    fun enhancePhoto(uri: Uri?)
    fun selectFeature(feature: EnhanceMode)
    fun openPaywall()
    fun openSettings()

    /**
     * feature holds the mode waiting for a photo, and null means none is pending.
     */
    data class MainFeatureModel(
        val featureList: List<EnhanceMode>,
        val feature: EnhanceMode? = null,
        val errorState: UpscaleState? = null
    )

    sealed class MainIntent {
        data object SelectPhoto : MainIntent()
    }
}
