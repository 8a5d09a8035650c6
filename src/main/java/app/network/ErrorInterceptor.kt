/*
 * Turns network and HTTP failures into the domain exception types and reports each one to
 * analytics. A request fails fast with NetworkException when ConnectivityMonitor reports no
 * connection. Transport errors are tracked and rethrown unchanged. A non-2xx response is parsed
 * into error info and mapped by status code to an HttpException subtype, while successful
 * responses pass through untouched.
 */
package app.network

import analytics2.Analytics
import app.image.process.ConnectivityMonitor
import app.media.isSocketClosed
import app.media.toErrorInfo
import com.solsarix.ai.photo.enhancer.photoeditor.domain.entities.BadRequestException
import com.solsarix.ai.photo.enhancer.photoeditor.domain.entities.ForbiddenException
import com.solsarix.ai.photo.enhancer.photoeditor.domain.entities.HttpException
import com.solsarix.ai.photo.enhancer.photoeditor.domain.entities.NetworkException
import com.solsarix.ai.photo.enhancer.photoeditor.domain.entities.NotFoundException
import com.solsarix.ai.photo.enhancer.photoeditor.domain.entities.ServerException
import com.solsarix.ai.photo.enhancer.photoeditor.domain.entities.UnauthorizedException
import com.solsarix.ai.photo.enhancer.photoeditor.domain.entities.UnknownException
import kotlinx.serialization.json.Json
import okhttp3.Interceptor
import okhttp3.Response
import java.net.SocketException

class ErrorInterceptor(
    private val networkManager: ConnectivityMonitor,
    private val analytics: Analytics,
) : Interceptor {
    /**
     * Parser for error bodies, built on first use. Unknown keys are ignored and nullable fields
     * may be absent, so a partial error body can still be read.
     */
    private val json: Json by lazy {
        Json {
            ignoreUnknownKeys = true
            isLenient = true
            explicitNulls = false
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // Checked before proceeding, so an offline request never reaches the rest of the chain and
        // is reported with code 1002.
        if (!networkManager.isConnected()) {
            trackNoConnection(chain)
            throw NetworkException(null)
        }
        val response = try {
            chain.proceed(chain.request())
        } catch (e: Throwable) {
            // A closed socket is reported as a cancellation (1005) rather than a failure (1004).
            // Either way the original exception is rethrown to the caller.
            if (e is SocketException && e.isSocketClosed()) {
                trackRequestCanceled(chain, e)
            } else {
                trackRequestFailure(chain, e)
            }
            throw e
        }
        // isSuccessful means a status from 200 to 299. Any other status, e.g. 409, is thrown as an
        // exception instead of being returned.
        if (!response.isSuccessful) {
            throw createHttpException(response, json)
        }
        return response
    }

    /**
     * Reports the parsed code, path and message under the same event name as transport failures,
     * then picks the exception type from the HTTP status.
     */
    private fun createHttpException(response: Response, json: Json): HttpException {
        val errorInfo = response.toErrorInfo(json)

        analytics.trackEvent("event Server error") {
            param("code", errorInfo.code)
            param("path", errorInfo.path)
            param("message", errorInfo.message)
        }

        // Example: 401 gives UnauthorizedException, 503 gives ServerException, and 429 falls
        // through to UnknownException.
        return when (response.code) {
            400 -> BadRequestException(errorInfo)
            401 -> UnauthorizedException(errorInfo)
            403 -> ForbiddenException(errorInfo)
            404 -> NotFoundException(errorInfo)
            500,
            501,
            502,
            503,
            504 -> ServerException(errorInfo)

            else -> UnknownException(errorInfo)
        }
    }

    private fun trackNoConnection(chain: Interceptor.Chain) {
        val request = chain.request()
        // Method plus encoded path without the query string, e.g. "GET /v1/images" for a GET to
        // /v1/images?id=3.
        val path = "${request.method} ${request.url.encodedPath}"

        analytics.trackEvent("event Server error") {
            param("code", 1002)
            param("path", path)
            param("message", "No Internet Connection")
        }
    }

    private fun trackRequestFailure(chain: Interceptor.Chain, e: Throwable) {
        val request = chain.request()
        val path = "${request.method} ${request.url.encodedPath}"

        analytics.trackEvent("event Server error") {
            param("code", 1004)
            param("path", path)
            param("message", e.message ?: "Request error")
        }
    }

    private fun trackRequestCanceled(chain: Interceptor.Chain, e: Throwable) {
        val request = chain.request()
        val path = "${request.method} ${request.url.encodedPath}"

        analytics.trackEvent("event Request canceled") {
            param("code", 1005)
            param("path", path)
            param("message", e.message ?: "Socked closed")
        }
    }
}
