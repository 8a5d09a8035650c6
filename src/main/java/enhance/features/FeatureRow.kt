package enhance.features

import androidx.annotation.StringRes
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.EnhanceMode

/**
 * nameRes must be a string resource id; featureList holds the row's modes in order.
 */
data class FeatureRow(@StringRes val nameRes: Int, val featureList: List<EnhanceMode>)
