package enhance.features

import androidx.annotation.StringRes

/**
 * nameRes must be a string resource id; featureList elements are untyped.
 */
data class FeatureRow(@StringRes val nameRes: Int, val featureList: List<*>)
