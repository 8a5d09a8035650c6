/*
 * Enumerates the tools a comparison screen can offer, each carrying an icon, a title and the
 * EnhanceMode it leads to, and chooses which tools to offer for the current mode. featuresFor maps
 * each mode to one of seven fixed lists or to an empty list, and every non-empty list starts with
 * Crop.
 */
package comparison

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.res.DrawableIds
import app.res.StringIds
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.EnhanceMode

/**
 * mode is null only for Crop, the one tool that leads to no EnhanceMode.
 */
sealed class EnhanceTool(
    @DrawableRes val iconRes: Int, @StringRes val titleRes: Int,
    val mode: EnhanceMode?
) {
    data object Crop : EnhanceTool(DrawableIds.crop, StringIds.crop, null)
    data object Enhance : EnhanceTool(DrawableIds.enhance, StringIds.enhance, EnhanceMode.Enhance)
    data object Colorize :
        EnhanceTool(DrawableIds.colorize, StringIds.colorize, EnhanceMode.Colorize)
    data object EditBackground : EnhanceTool(
        DrawableIds.editBackground, StringIds.editBackground, EnhanceMode.EditBackground
    )
    data object RemoveBackground : EnhanceTool(
        DrawableIds.removeBackground, StringIds.removeBackground, EnhanceMode.RemoveBackground
    )
    data object RemoveObject : EnhanceTool(
        DrawableIds.removeObject, StringIds.removeObject, EnhanceMode.RemoveObject
    )
    /**
     * Cartoonify is the tool for EnhanceMode.Avatars, and no tool object carries IDPhoto or
     * ComingSoon.
     */
    data object Cartoonify : EnhanceTool(DrawableIds.cartoonify, StringIds.cartoonify, EnhanceMode.Avatars)
    data object Upscale : EnhanceTool(DrawableIds.upscale, StringIds.upscale, EnhanceMode.Upscale)
    data object BlurBackground : EnhanceTool(
        DrawableIds.blurBackground, StringIds.blurBackground, EnhanceMode.BlurBackground
    )

    companion object {
        /**
         * The when has no else branch, so it must cover every EnhanceMode, and adding a mode will
         * not compile until it is mapped here.
         */
        fun featuresFor(enhanceMode: EnhanceMode): List<EnhanceTool> {
            return when (enhanceMode) {
                EnhanceMode.Enhance -> enhanceFeatures
                EnhanceMode.Colorize -> colorizeFeatures
                EnhanceMode.RemoveBackground -> removeBackgroundFeatures
                EnhanceMode.RemoveObject -> removeObjectFeatures
                EnhanceMode.IDPhoto -> idPhotoFeatures
                EnhanceMode.Upscale -> upscaleFeatures
                EnhanceMode.Avatars -> avatarsFeatures
                // These three modes map to an empty list.
                EnhanceMode.EditBackground, EnhanceMode.BlurBackground, EnhanceMode.ComingSoon -> emptyList()
            }
        }

        /**
         * Each list is built once on first access, and the same instance is returned afterwards.
         * This one leaves out Enhance, the tool for its own mode.
         */
        val enhanceFeatures by lazy {
            listOf(
                Crop,
                Colorize,
                EditBackground,
                RemoveBackground,
                BlurBackground,
                RemoveObject,
                Cartoonify,
                Upscale
            )
        }
        /**
         * This is the same as enhanceFeatures, with Enhance in place of Colorize.
         */
        val colorizeFeatures by lazy {
            listOf(
                Crop,
                Enhance,
                EditBackground,
                RemoveBackground,
                BlurBackground,
                RemoveObject,
                Cartoonify,
                Upscale
            )
        }
        /**
         * This list leaves out all three background tools, including RemoveBackground itself, so
         * it has six entries.
         */
        val removeBackgroundFeatures by lazy {
            listOf(
                Crop,
                Enhance,
                Colorize,
                RemoveObject,
                Cartoonify,
                Upscale
            )
        }
        val removeObjectFeatures by lazy {
            listOf(
                Crop,
                Enhance,
                Colorize,
                EditBackground,
                RemoveBackground,
                BlurBackground,
                RemoveObject,
                Cartoonify,
                Upscale
            )
        }
        /**
         * This is the shortest list, with no background or object tools.
         */
        val idPhotoFeatures by lazy {
            listOf(
                Crop, Enhance, Colorize, Cartoonify, Upscale
            )
        }
        val upscaleFeatures by lazy {
            listOf(
                Crop,
                Colorize,
                EditBackground,
                RemoveBackground,
                BlurBackground,
                RemoveObject,
                Cartoonify,
                Upscale
            )
        }
        /**
         * This list leaves out Cartoonify, the tool whose mode is Avatars.
         */
        val avatarsFeatures by lazy {
            listOf(
                Crop,
                Enhance,
                EditBackground,
                RemoveBackground,
                BlurBackground,
                RemoveObject,
                Upscale
            )
        }
    }
}
