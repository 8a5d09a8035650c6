package com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage

import kotlinx.coroutines.Job

import q0.g0_2

/**
 * Cancels the given job when disposed.
 */
internal class JobCancelDisposable(private val job: Job) : g0_2 {
    /**
     * Cancelling an already finished or cancelled job has no further effect, so repeated disposal
     * is harmless.
     */
    override fun dispose() = job.cancel()
}
