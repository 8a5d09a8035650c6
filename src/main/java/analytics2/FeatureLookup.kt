/*
 * Resolves a display name to its EditFeature by building a name-to-feature map from getFeatures on
 * every call.
 */
package analytics2

import photo.settings.model.EditFeature

object FeatureLookup {
    fun findFeature(feature: String): EditFeature {
        // Matching is exact and case-sensitive: "Cartoonify" gives Avatar, while "cartoonify"
        // falls back to Enhance. The when is exhaustive, so every feature needs a name here.
        val featureByName = EditFeature.getFeatures().associateBy {
            when (it) {
                EditFeature.Enhance -> "Enhance"
                EditFeature.Colorize -> "Colorize"
                EditFeature.EditBackground -> "Edit background"
                EditFeature.IDPhoto -> "ID Photo"
                EditFeature.RemoveBackground -> "Remove background"
                EditFeature.RemoveObject -> "Remove object"
                EditFeature.Blur -> "Blur background"
                EditFeature.Upscale -> "Upscale"
                EditFeature.Avatar -> "Cartoonify"
            }
        }
        // Unknown names fall back to Enhance.
        return featureByName[feature] ?: EditFeature.Enhance
    }
}
