/*
 * Shows an interstitial through the DataStore2 instance when the RequestInterstitial event
 * arrives, passing a SessionStore taken from the context; every other GalleryModel value is
 * ignored.
 */
package com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage

import android.content.Context

import util.SessionStore

/**
 * Reacts to events emitted for the preview image screen.
 */
internal class PreviewImageCollectorSuspend(
    private val dataStore: DataStore2,
    private val context: Context
) {
    suspend fun invoke(value: DataStore2.GalleryModel) {
        if (value == DataStore2.GalleryModel.RequestInterstitial) dataStore.showInterstitial(SessionStore.from(context))
    }
}
