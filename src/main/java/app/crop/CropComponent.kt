/*
 * Declares the contract of the crop screen: callers read state from model and one-off CropAction
 * signals from events, and they drive the screen through calls such as rotate, selectTemplate,
 * reset and apply. CropModel carries the image uri, the offered templates and the chosen template
 * and size. Template is a sealed set of seven presets, each listing NetworkSize entries that pair
 * a display height with a width-to-height Ratio. TemplateCompanion gathers the presets into one
 * list on first use.
 */
package app.crop

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.res.DrawableIds
import app.res.StringIds
import com.arkivanov.decompose.value.Value
import imagecropper.CropInfo
import imagecropper.RotateState
import kotlinx.coroutines.flow.SharedFlow

interface CropComponent {

    /**
     * A Decompose Value that holds the current CropModel and lets readers subscribe for
     * replacements; since every CropModel field is a val, each state change must arrive as a new
     * instance, typically made with copy().
     */
    val model: Value<CropModel>
    fun dispatch(cropInfo: CropInfo)
    fun cancel()

    fun clearTemplate()
    fun rotate(skipRotate: Boolean, rotateState: RotateState)

    fun rotateClockwise()

    fun selectTemplate(template: Template, size: NetworkSize)

    fun rotateCounterClockwise()

    fun reset()

    fun onImageLoaded()

    fun resetState(loading: Boolean)

    fun apply()

    /**
     * reset defaults to the clock reading taken at construction, so two models built with
     * otherwise identical arguments in different milliseconds compare unequal, because data class
     * equals and hashCode include every constructor field. A new model starts with isLoading true
     * and rotate at RotateState.Initial unless the caller passes other values.
     */
    data class CropModel(
        val uri: Uri,
        val selectedTemplate: SelectedTemplate? = null,
        val templates: List<Template>,
        val rotate: RotateState = RotateState.Initial,
        val reset: Long = System.currentTimeMillis(),
        val isLoading: Boolean = true
    )

    /**
     * A SharedFlow hands each emitted CropAction to the collectors present at emission time,
     * within whatever replay the implementation configures.
     */
    val events: SharedFlow<CropAction>

    /**
     * nameId is null for every Basic size and set for every size of the other templates. As a data
     * class it compares by value across templates: the Instagram and Facebook story entries
     * (sizeStory, 124.dp, 9:16) are equal, while the Instagram story and reels entries differ only
     * in nameId.
     */
    data class NetworkSize(
        val nameId: Int? = null,
        val height: Dp,
        val ratio: Ratio
    )

    /**
     * Only Basic passes isCustom = true. titleRes and iconRes hold resource ids as plain Int, and
     * each sizes list keeps the order written below.
     */
    sealed class Template(
        val titleRes: Int,
        val isCustom: Boolean,
        val iconRes: Int,
        val sizes: List<NetworkSize>
    ) {
        // Seven unnamed shapes with no duplicates: 9:16 gets 124.dp; 16:9, 1:1, 2:1 and 4:3 share
        // 70.dp; 3:4 uses 93.dp and 4:5 uses 87.dp.
        data object Basic : Template(
            titleRes = StringIds.basicTemplateTitle,
            isCustom = true,
            iconRes = DrawableIds.basicTemplate,
            sizes = listOf(
                NetworkSize(
                    nameId = null,
                    height = 124.dp,
                    ratio = Ratio(9f, 16f)
                ),
                NetworkSize(
                    nameId = null,
                    height = 70.dp,
                    ratio = Ratio(16f, 9f)
                ),
                NetworkSize(
                    nameId = null,
                    height = 70.dp,
                    ratio = Ratio(1f, 1f)
                ),
                NetworkSize(
                    nameId = null,
                    height = 70.dp,
                    ratio = Ratio(2f, 1f)
                ),
                NetworkSize(
                    nameId = null,
                    height = 70.dp,
                    ratio = Ratio(4f, 3f)
                ),
                NetworkSize(
                    nameId = null,
                    height = 93.dp,
                    ratio = Ratio(3f, 4f)
                ),
                NetworkSize(
                    nameId = null,
                    height = 87.dp,
                    ratio = Ratio(4f, 5f)
                )
            )
        )

        data object Instagram : Template(
            titleRes = StringIds.instagramTemplateTitle,
            isCustom = false,
            iconRes = DrawableIds.instagramTemplate,
            sizes = listOf(
                NetworkSize(
                    nameId = StringIds.sizeStory,
                    height = 124.dp,
                    ratio = Ratio(9f, 16f)
                ),
                NetworkSize(
                    nameId = StringIds.sizeReels,
                    height = 124.dp,
                    ratio = Ratio(9f, 16f)
                ),
                NetworkSize(
                    nameId = StringIds.sizePost,
                    height = 70.dp,
                    ratio = Ratio(1f, 1f)
                ),
                NetworkSize(
                    nameId = StringIds.sizePortrait,
                    height = 88.dp,
                    ratio = Ratio(3f, 4f)
                ),
                NetworkSize(
                    nameId = StringIds.sizeLandscape,
                    height = 37.dp,
                    ratio = Ratio(2f, 1f)
                )
            )
        )

        // Post and profile photo are both 1:1 but differ in nameId and in height, 100.dp against
        // 80.dp; the cover ratio of 2.7:1 is a fraction, which Ratio can hold because its fields
        // are Float.
        data object Facebook : Template(
            titleRes = StringIds.facebookTemplateTitle,
            isCustom = false,
            iconRes = DrawableIds.facebookTemplate,
            sizes = listOf(
                NetworkSize(
                    nameId = StringIds.sizeStory,
                    height = 124.dp,
                    ratio = Ratio(9f, 16f)
                ),
                NetworkSize(
                    nameId = StringIds.sizePost,
                    height = 100.dp,
                    ratio = Ratio(1f, 1f)
                ),
                NetworkSize(
                    nameId = StringIds.sizeShareImage,
                    height = 53.dp,
                    ratio = Ratio(2f, 1f)
                ),
                NetworkSize(
                    nameId = StringIds.sizeProfilePhoto,
                    height = 80.dp,
                    ratio = Ratio(1f, 1f)
                ),
                NetworkSize(
                    nameId = StringIds.sizeCover,
                    height = 40.dp,
                    ratio = Ratio(2.7f, 1f)
                )
            )
        )

        data object Twitter : Template(
            titleRes = StringIds.twitterTemplateTitle,
            isCustom = false,
            iconRes = DrawableIds.twitterTemplate,
            sizes = listOf(
                NetworkSize(
                    nameId = StringIds.sizeSharedPost,
                    height = 68.dp,
                    ratio = Ratio(16f, 9f)
                ),
                NetworkSize(
                    nameId = StringIds.sizeHeader,
                    height = 50.dp,
                    ratio = Ratio(3f, 1f)
                )
            )
        )

        data object TikTok : Template(
            titleRes = StringIds.tiktokTemplateTitle,
            isCustom = false,
            iconRes = DrawableIds.tiktokTemplate,
            sizes = listOf(
                NetworkSize(
                    nameId = StringIds.sizeReels,
                    height = 124.dp,
                    ratio = Ratio(9f, 16f)
                ),
                NetworkSize(
                    nameId = StringIds.sizeProfilePhoto,
                    height = 80.dp,
                    ratio = Ratio(1f, 1f)
                )
            )
        )

        // Both entries share 84.dp and 16:9, so only nameId tells them apart.
        data object Youtube : Template(
            titleRes = StringIds.youtubeTemplateTitle,
            isCustom = false,
            iconRes = DrawableIds.youtubeTemplate,
            sizes = listOf(
                NetworkSize(
                    nameId = StringIds.sizeThumbnail,
                    height = 84.dp,
                    ratio = Ratio(16f, 9f)
                ),
                NetworkSize(
                    nameId = StringIds.sizeChannelArt,
                    height = 84.dp,
                    ratio = Ratio(16f, 9f)
                )
            )
        )

        // Both ratios are fractional: 1.91:1 for the shared post and 5.91:1 for the company cover,
        // a much wider shape drawn at 40.dp.
        data object LinkedIn : Template(
            titleRes = StringIds.linkedInTemplateTitle,
            isCustom = false,
            iconRes = DrawableIds.linkedInTemplate,
            sizes = listOf(
                NetworkSize(
                    nameId = StringIds.sizeSharedPost,
                    height = 78.dp,
                    ratio = Ratio(1.91f, 1f)
                ),
                NetworkSize(
                    nameId = StringIds.sizeCompanyCover,
                    height = 40.dp,
                    ratio = Ratio(5.91f, 1f)
                )
            )
        )

        companion object TemplateCompanion {
            // Building the list lazily delays reading the subclass objects until allTemplates is
            // first read, after Template and its companion have finished initializing, so no entry
            // is read during that initialization.
            private val allTemplatesLazy: Lazy<List<Template>> = lazy {
                listOf(
                    Basic,
                    Instagram,
                    Facebook,
                    Twitter,
                    TikTok,
                    Youtube,
                    LinkedIn
                )
            }
            // Each read returns the same seven-entry list, with Basic first and then the six named
            // presets in the order written.
            val allTemplates: List<Template> by allTemplatesLazy
        }
    }

    /**
     * Width over height: Ratio(9f, 16f) is a tall shape with a quotient of 0.5625, and Ratio(16f,
     * 9f) is a wide one at about 1.78.
     */
    data class Ratio(
        val width: Float,
        val height: Float
    )

    /**
     * Because the same NetworkSize value can sit under several templates, as with the Instagram
     * and TikTok reels entries (sizeReels, 124.dp, 9:16), the template field is what tells such
     * selections apart.
     */
    data class SelectedTemplate(
        val template: Template,
        val size: NetworkSize
    )

    sealed class CropAction {

        /**
         * A plain class, so two BitmapLoaded instances compare by identity even when they hold the
         * same bitmap.
         */
        class BitmapLoaded(
            val bitmap: Bitmap
        ) : CropAction()

        data class Rotate(
            val rotateState: RotateState
        ) : CropAction()

        data object SizeError : CropAction()

        data object GetCropInfo : CropAction()

        data object Reset : CropAction()
    }
}
