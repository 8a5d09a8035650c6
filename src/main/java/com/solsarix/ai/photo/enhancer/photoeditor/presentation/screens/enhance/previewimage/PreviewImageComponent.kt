package com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage

import android.app.Activity
import android.net.Uri
import removeobject.f_2
import vj.x_2

interface PreviewImageComponent {

    fun onBackClick()

    fun onDismissErrorDialog()

    fun onDismissNetworkErrorDialog()

    fun onDismissUpscaleErrorDialog()

    fun adsComponent(): rb.a_2

    fun paywallComponent(): f_2

    val events: x_2

    val model: b8.f_2

    fun onEnhanceClick(activity: Activity)

    fun onRetryClick(activity: Activity)

    fun onPremiumClick(activity: Activity)

    fun loadingComponent(): tb.a_2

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
