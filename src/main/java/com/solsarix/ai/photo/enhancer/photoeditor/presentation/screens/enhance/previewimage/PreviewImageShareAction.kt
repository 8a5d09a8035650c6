/*
 * Lambda that calls share on the DataStore2 with a SessionStore obtained from the stored context
 * on every invocation.
 */
package com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage

import android.content.Context

import util.SessionStore

internal class PreviewImageShareAction(private val dataStore: DataStore2, private val context: Context) : () -> Unit {
    override fun invoke() = dataStore.share(SessionStore.from(context))
}
