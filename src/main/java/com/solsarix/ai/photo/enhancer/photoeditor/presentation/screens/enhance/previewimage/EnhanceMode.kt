/*
 * Defines a closed set of photo-editing modes, each a parcelable singleton holding a string id, a
 * design flag, string and drawable resource ids and, except for ComingSoon, a matching
 * EditFeature. The companion lists the modes in a fixed order and maps each one to a display
 * label. It also maps a label back to a mode, falling back to Enhance when nothing matches.
 */
package com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage

import android.os.Parcelable
import photo.settings.model.EditFeature
import kotlinx.parcelize.Parcelize
import app.res.DrawableIds
import app.res.StringIds

/**
 * Every subclass is a data object with no constructor of its own, so each mode is a single
 * instance whose property values are fixed in code rather than restored from a parcel.
 */
sealed class EnhanceMode(
    // The id remote config lists features by.
    val modeId: String,
    val defaultDesign: Boolean,
    val titleRes: Int,
    val paymentRes: Int,
    val processDescriptionRes: Int,
    val drawRes: Int,
    val drawResNew: Int,
    val option: EditFeature?,
) : Parcelable {

    @Parcelize
    data object Enhance : EnhanceMode(
        modeId = "enhance",
        defaultDesign = true,
        titleRes = StringIds.enhanceTitle,
        paymentRes = StringIds.enhancePayment,
        processDescriptionRes = StringIds.enhanceProcessDescription,
        drawRes = DrawableIds.enhance,
        drawResNew = DrawableIds.enhanceNew,
        option = EditFeature.Enhance
    )

    @Parcelize
    data object Colorize : EnhanceMode(
        modeId = "colorize",
        defaultDesign = true,
        titleRes = StringIds.colorizeTitle,
        paymentRes = StringIds.colorizePayment,
        processDescriptionRes = StringIds.colorizeProcessDescription,
        drawRes = DrawableIds.colorize,
        drawResNew = DrawableIds.colorizeNew,
        option = EditFeature.Colorize
    )

    @Parcelize
    data object RemoveBackground : EnhanceMode(
        modeId = "remove_bg",
        defaultDesign = true,
        titleRes = StringIds.removeBackgroundTitle,
        paymentRes = StringIds.removeBackgroundPayment,
        processDescriptionRes = StringIds.backgroundProcessDescription,
        drawRes = DrawableIds.removeBackground,
        drawResNew = DrawableIds.removeBackgroundNew,
        option = EditFeature.RemoveBackground
    )

    /**
     * EditBackground reuses backgroundProcessDescription, the same string RemoveBackground uses,
     * so editing that string changes the text for both modes.
     */
    @Parcelize
    data object EditBackground : EnhanceMode(
        modeId = "edit_bg",
        defaultDesign = true,
        titleRes = StringIds.editBackgroundTitle,
        paymentRes = StringIds.editBackgroundPayment,
        processDescriptionRes = StringIds.backgroundProcessDescription,
        drawRes = DrawableIds.editBackground,
        drawResNew = DrawableIds.editBackgroundNew,
        option = EditFeature.EditBackground
    )

    @Parcelize
    data object BlurBackground : EnhanceMode(
        modeId = "blur_bg",
        defaultDesign = true,
        titleRes = StringIds.blurBackgroundTitle,
        paymentRes = StringIds.blurBackgroundPayment,
        processDescriptionRes = StringIds.blurBackgroundProcessDescription,
        drawRes = DrawableIds.blurBackground,
        drawResNew = DrawableIds.blurBackgroundNew,
        option = EditFeature.Blur
    )

    /**
     * defaultDesign is false only for IDPhoto, RemoveObject, Upscale and ComingSoon; every other
     * mode sets it to true.
     */
    @Parcelize
    data object IDPhoto : EnhanceMode(
        modeId = "id_photo",
        defaultDesign = false,
        titleRes = StringIds.idPhotoTitle,
        paymentRes = StringIds.idPhotoPayment,
        processDescriptionRes = StringIds.idPhotoProcessDescription,
        drawRes = DrawableIds.idPhoto,
        drawResNew = DrawableIds.idPhotoNew,
        option = EditFeature.IDPhoto
    )

    @Parcelize
    data object RemoveObject : EnhanceMode(
        modeId = "remove_object",
        defaultDesign = false,
        titleRes = StringIds.removeObjectTitle,
        paymentRes = StringIds.removeObjectPayment,
        processDescriptionRes = StringIds.removeObjectProcessDescription,
        drawRes = DrawableIds.removeObject,
        drawResNew = DrawableIds.removeObjectNew,
        option = EditFeature.RemoveObject
    )

    @Parcelize
    data object Upscale : EnhanceMode(
        modeId = "upscale",
        defaultDesign = false,
        titleRes = StringIds.upscaleTitle,
        paymentRes = StringIds.upscalePayment,
        processDescriptionRes = StringIds.upscaleProcessDescription,
        drawRes = DrawableIds.upscale,
        drawResNew = DrawableIds.upscaleNew,
        option = EditFeature.Upscale
    )

    @Parcelize
    data object Avatars : EnhanceMode(
        modeId = "avatar",
        defaultDesign = true,
        titleRes = StringIds.avatarsTitle,
        paymentRes = StringIds.avatarsPayment,
        processDescriptionRes = StringIds.avatarsProcessDescription,
        drawRes = DrawableIds.avatars,
        drawResNew = DrawableIds.avatarsNew,
        option = EditFeature.Avatar
    )

    /**
     * ComingSoon points titleRes, paymentRes and processDescriptionRes at one comingSoon string.
     * It is the only mode whose option is null, so any caller that reads option must handle null.
     */
    @Parcelize
    data object ComingSoon : EnhanceMode(
        modeId = "coming_soon",
        defaultDesign = false,
        titleRes = StringIds.comingSoon,
        paymentRes = StringIds.comingSoon,
        processDescriptionRes = StringIds.comingSoon,
        drawRes = DrawableIds.comingSoon,
        drawResNew = DrawableIds.comingSoonNew,
        option = null,
    )

    /**
     * fromFeatureName builds a fresh label-to-mode map from allModes() on every call. For example,
     * "Cartoonify" returns Avatars, while "avatar" (a modeId, not a label) matches no key and
     * returns Enhance. If two modes ever shared a label, associateBy would keep the one listed
     * later.
     */
    companion object {
        // The list is built on the first call to allModes() and the same instance is reused after
        // that; Kotlin's default lazy initialises it under a lock, so concurrent first calls still
        // build it only once.
        private val modesLazy = lazy {
            // This order is the order callers see in allModes().
            listOf(
                Enhance,
                Colorize,
                RemoveBackground,
                EditBackground,
                BlurBackground,
                IDPhoto,
                RemoveObject,
                Upscale,
                Avatars,
                ComingSoon,
            )
        }

        // A mode that is missing from modesLazy is left out here and can never be returned by
        // fromFeatureName, which looks only through this list.
        fun allModes(): List<EnhanceMode> = modesLazy.value

        // The when is exhaustive over the sealed class plus null, so a new subclass will not
        // compile until it gets a label here. These labels are the keys fromFeatureName matches, and they
        // differ from modeId: Avatars is "Cartoonify", not "avatar".
        fun featureName(mode: EnhanceMode?) = when (mode) {
            Colorize -> "Colorize"
            Enhance -> "Enhance"
            EditBackground -> "Edit background"
            IDPhoto -> "ID Photo"
            RemoveObject -> "Remove object"
            Upscale -> "Upscale"
            Avatars -> "Cartoonify"
            BlurBackground -> "Blur background"
            RemoveBackground -> "Remove background"
            // ComingSoon is the only listed mode with an empty label, so fromFeatureName("") returns
            // ComingSoon rather than the Enhance fallback.
            ComingSoon -> ""
            // A null mode gets the same empty label as ComingSoon, so a caller cannot tell
            // featureName(null) apart from featureName(ComingSoon).
            null                   -> ""
        }

        // Looks a mode up by its label, falling back to Enhance.
        fun fromFeatureName(feature: String): EnhanceMode =
            allModes().associateBy { featureName(it) }[feature] ?: Enhance
    }
}
