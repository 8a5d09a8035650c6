package com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage

import android.app.Activity
import android.net.Uri
import app.idphoto.preview.PhotoEditor
import com.arkivanov.decompose.value.Value
import kotlinx.coroutines.flow.SharedFlow
import removeobject.RemoveObjectController
import upscale.UpscaleComponent

interface PreviewImageComponent {

    fun onBackClick()

    fun onCropClick()

    fun onDismissErrorDialog()

    fun onDismissNetworkErrorDialog()

    fun onDismissUpscaleErrorDialog()

    // The sub-components of the ID photo, remove object and upscale previews; each is created on
    // first use, so only the one for the current mode loads its image.
    val idPhotoComponent: PhotoEditor

    val removeObjectComponent: RemoveObjectController

    /**
     * RequestInterstitial asks the screen for its activity so an ad can be shown; the screen
     * answers by calling onEnhanceClick again.
     */
    val events: SharedFlow<InterstitialState>

    val model: Value<PreviewModel>

    fun onEnhanceClick(activity: Activity)

    fun onRetryClick(activity: Activity)

    fun onPremiumClick(activity: Activity)

    val upscaleComponent: UpscaleComponent

    sealed class EnhancePaidType {
        /**
         * Only the free tier carries a flag; Premium has no state to track.
         */
        data class Free(val hasFreeEnhance: Boolean) : EnhancePaidType()
        data object Premium : EnhancePaidType()
    }

    sealed class InterstitialState {
        data object RequestInterstitial : InterstitialState()
    }

    /**
     * uploadingState stays null until an upload state is set, and both dialog flags default to
     * false.
     */
    data class PreviewModel(
        val uri: Uri,
        val enhancePaidType: EnhancePaidType,
        val enhanceMode: EnhanceMode,
        val uploadingState: UploadingState? = null,
        val comingSoonPlaceholder: Boolean = false,
        val upscaleErrorDialog: Boolean = false,
    )

    sealed class UploadingState {
        /**
         * Only the two error cases carry a dialog flag; Uploading and AdLoading hold no data.
         */
        data class Error(val dialog: Boolean, val message: String) : UploadingState()

        data class NetworkError(val dialog: Boolean) : UploadingState()

        data object Uploading : UploadingState()
        data object AdLoading : UploadingState()
    }
}
