/*
 * Helpers over OkHttp failures. toErrorInfo builds an ErrorModel from the status code, a parsed or
 * fallback message and the endpoint. countPriorResponses measures the redirect chain, and
 * isSocketClosed picks out a closed-socket SocketException by its message.
 */
package app.media

import kotlinx.serialization.json.Json
import okhttp3.Response
import photo.settings.model.ErrorModel
import response.ErrorResponse
import java.net.SocketException

fun Response.toErrorInfo(json: Json): ErrorModel {
    // A missing body or a parse failure falls back to the HTTP status message instead of throwing.
    val error = try {
        // string() consumes the body. An empty body fails to parse and so lands in the catch.
        val responseBody = body?.string() ?: ""
        json.decodeFromString(ErrorResponse.serializer(), responseBody).error
    } catch (e: Throwable) {
        message
    }
    // Method plus encoded path only, without host or query, e.g. "GET /v1/photos".
    val endpoint = "${request.method} ${request.url.encodedPath}"
    return ErrorModel(
        code = code,
        message = error,
        path = endpoint
    )
}

// Counts this response together with every prior response in its chain
fun Response.countPriorResponses(): Int {
    // A response that followed one redirect counts 2.
    return generateSequence(this) { it.priorResponse }.count()
}

fun SocketException.isSocketClosed(): Boolean {
    return message == "Socket closed" || message == "Socket is closed"
}
