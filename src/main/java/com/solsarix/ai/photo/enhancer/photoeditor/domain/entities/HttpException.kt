/*
 * Sealed IOException base for the app's HTTP failures; its message is the ErrorModel's message, or
 * empty when either is null.
 */
package com.solsarix.ai.photo.enhancer.photoeditor.domain.entities

import photo.settings.model.ErrorModel
import java.io.IOException

sealed class HttpException(
    val errorModel: ErrorModel?,
) : IOException(errorModel?.message.orEmpty()) {
    override fun toString(): String {
        return "${super.toString()} $errorModel"
    }
}
