/*
 * Declares the contract between the share screen UI and its logic. A Decompose Value of ShareState
 * drives display, a SharedFlow carries one-shot ShareEvent values, and callbacks report user
 * actions. ShareTarget lists the fixed set of destinations, and ShareButtonDesign picks which
 * share control the screen draws.
 */
package app.share

import android.net.Uri
import app.res.DrawableIds
import app.res.StringIds
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.entities.SaveResult
import com.arkivanov.decompose.value.Value
import kotlinx.coroutines.flow.SharedFlow

interface ShareComponent {
    val model: Value<ShareState>
    /**
     * Events carry work that needs an Android context. The screen collects them only while it is
     * in composition.
     */
    val events: SharedFlow<ShareEvent>

    /**
     * The screen calls this with Other from the single-button design and with the tapped target
     * from the icon row.
     */
    fun shareTo(target: ShareTarget)

    /**
     * Takes the package name of the app picked in the system chooser.
     */
    fun onShareTargetChosen(packageName: String)

    fun onBack()

    fun onErrorDismissed()

    sealed class ShareEvent {

        // The screen passes packageName to setPackage, so null leaves the intent open to every app
        // that takes the image, and uri is sent as the share stream.
        data class ShareClicked(val packageName: String?, val uri: Uri) : ShareEvent()

    }

    /**
     * There is no idle object. The idle case is a null subState in ShareState.
     */
    sealed class ShareSubState {
        data object Loading : ShareSubState()
        data object Error : ShareSubState()
    }

    /**
     * Each design carries a fixed string key: "share_button" for Button, "icons" for Icons.
     */
    sealed class ShareButtonDesign(val key: String) {
        data object Button : ShareButtonDesign("share_button")
        data object Icons : ShareButtonDesign("icons")
    }

    /**
     * subState stays null unless sharing is loading or has failed; reSavedUri stays null until
     * set.
     */
    data class ShareState(
        val saveResult: SaveResult,
        val shareList: List<ShareTarget>,
        val buttonDesign: ShareButtonDesign,
        val reSavedUri: Uri? = null,
        val subState: ShareSubState? = null
    )

    /**
     * packageName names the app the target shares to; null means no specific app, as for Other.
     */
    sealed class ShareTarget(
        val packageName: String?,
        val nameRes: Int,
        val iconRes: Int,
        val label: String
    ) {
        data object Photos : ShareTarget(
            "com.google.android.apps.photos",
            StringIds.google_photos_button_label,
            DrawableIds.google_photos_icon,
            "Photos"
        )

        data object Messenger : ShareTarget(
            "com.facebook.orca",
            StringIds.messenger_button_label,
            DrawableIds.messenger_icon,
            "Messenger"
        )

        data object WhatsApp : ShareTarget(
            "com.whatsapp",
            StringIds.whatsapp_button_label,
            DrawableIds.whatsapp_icon,
            "WhatsApp"
        )

        data object Dropbox : ShareTarget(
            "com.dropbox.android",
            StringIds.dropbox_button_label,
            DrawableIds.dropbox_icon,
            "Dropbox"
        )

        /**
         * With no package, sharing through Other opens the full system chooser rather than one
         * app.
         */
        data object Other : ShareTarget(
            null,
            StringIds.other_button_label,
            DrawableIds.other_icon,
            "Other"
        )


        companion object {

            /**
             * Built once on first access; every call returns the same list, with Other always last
             * after the named apps.
             */
            private val targetsLazy = lazy {
                // Kotlin's default lazy mode is synchronized, so concurrent first calls still
                // build only one list.
                listOf(Photos, Messenger, WhatsApp, Dropbox, Other)
            }

            fun allTargets(): List<ShareTarget> = targetsLazy.value
        }
    }

}
