/*
 * Groups EnhanceMode values into four fixed categories, each pairing a string resource id with an
 * ordered list of modes. Because the class is sealed, the companion's list is the full set, in the
 * order Popular, Background, Person, Other.
 */
package app.enhance.selectfeature

import app.res.StringIds
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.EnhanceMode

sealed class FeatureCategory(
    val labelRes: Int,
    val modes: List<EnhanceMode>
) {
    data object Popular : FeatureCategory(
        labelRes = StringIds.popularCategory,
        modes = listOf(
            EnhanceMode.Enhance,
            EnhanceMode.Colorize,
            EnhanceMode.RemoveObject,
        )
    )

    data object Background : FeatureCategory(
        labelRes = StringIds.backgroundCategory,
        modes = listOf(
            EnhanceMode.RemoveBackground,
            EnhanceMode.EditBackground,
            EnhanceMode.BlurBackground,
        )
    )

    data object Person : FeatureCategory(
        labelRes = StringIds.personCategory,
        modes = listOf(
            EnhanceMode.Avatars,
            EnhanceMode.IDPhoto
        )
    )

    data object Other : FeatureCategory(
        labelRes = StringIds.otherCategory,
        modes = listOf(
            EnhanceMode.Upscale
        )
    )

    companion object {
        /**
         * Each read goes through the lazy holder. The list is built once, on first access, with
         * Kotlin's default synchronized lazy, and later reads return that same list instance.
         */
        val categories get() = categoriesLazy.value
        private val categoriesLazy = lazy {
            listOf(
                Popular,
                Background,
                Person,
                Other
            )
        }
    }
}
