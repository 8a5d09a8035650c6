package com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.root

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * As a CoroutineExceptionHandler in a scope's context, it receives uncaught exceptions of
 * coroutines started there, so the default handler never sees them.
 */
class ExceptionLogger(
    key: CoroutineExceptionHandler.Key,
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(
        context: CoroutineContext,
        exception: Throwable,
    ) {
        // Only reads the stack trace; the exception is not printed or rethrown.
        exception.stackTrace
    }
}
