/*
 * Turns a failure into user-facing text read from string resources through the held Context; every
 * exception type, including the fallback, resolves to the same ai_is_busy string.
 */
package app.feedback.ads

import android.content.Context
import app.res.R
import com.solsarix.ai.photo.enhancer.photoeditor.domain.entities.HttpException
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.ServerResponseException

class ErrorMessageProvider(
    val context: Context
) {

    /**
     * Branches on HttpException, on Ktor's client (4xx) and server (5xx) response exceptions, and
     * on anything else.
     */
    fun errorMessageFor(throwable: Throwable): String =
        when (throwable) {
            is HttpException -> {
                context.getString(R.string.ai_is_busy)
            }

            is ClientRequestException -> {
                context.getString(R.string.ai_is_busy)
            }

            is ServerResponseException -> {
                context.getString(R.string.ai_is_busy)
            }

            else -> {
                context.getString(R.string.ai_is_busy)
            }
        }

    fun defaultErrorMessage(): String =
        context.getString(R.string.ai_is_busy)
}
