/*
 * Builds the Ktor HttpClient for the API on the OkHttp engine, so the auth and error handling in
 * this package apply to every call. The connectivity monitor and analytics come from Koin on first
 * use and are handed to ErrorInterceptor. Each createHttpClient call builds a fresh client with
 * new interceptor and authenticator instances.
 */
package app.network

import analytics2.Analytics
import android.content.Context
import app.image.process.ConnectivityMonitor
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.logging.DEFAULT
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import java.util.concurrent.TimeUnit
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json
import org.koin.java.KoinJavaComponent.inject

class HttpClientFactory(private val context: Context) {

    private val networkManager: ConnectivityMonitor by inject(ConnectivityMonitor::class.java)
    private val analytics: Analytics by inject(Analytics::class.java)

    @OptIn(ExperimentalSerializationApi::class)
    fun createHttpClient(): HttpClient {
        return HttpClient(OkHttp) {
            defaultRequest {
                // The API base URL is the "photo.api.baseUrl" system property when it is set (e.g.
                // "http://127.0.0.1:8080/" for a server on this machine), else the default.
                url(System.getProperty("photo.api.baseUrl") ?: "https://api.example")
                contentType(ContentType.Application.Json)
            }
            engine {
                config {
                    // 120000 ms is two minutes, applied to connecting and to each read.
                    connectTimeout(120000, TimeUnit.MILLISECONDS)
                    readTimeout(120000, TimeUnit.MILLISECONDS)
                    // OkHttp asks the authenticator for a retried request on a 401. If it returns
                    // null, the 401 travels back up to ErrorInterceptor, which throws
                    // UnauthorizedException.
                    authenticator(TokenAuthenticator())
                }
                // Application interceptors run in the order added. The auth header is attached
                // first, so ErrorInterceptor proceeds with the already authorized request.
                addInterceptor(AuthHeaderInterceptor())
                addInterceptor(ErrorInterceptor(networkManager, analytics))
            }

            install(Logging) {
                logger = Logger.DEFAULT
                level = LogLevel.ALL
            }

            install(ContentNegotiation) {
                // coerceInputValues lets a null or unknown enum value for a non-null field that
                // has a default fall back to that default instead of failing.
                json(Json {
                    coerceInputValues = true
                    ignoreUnknownKeys = true
                    isLenient = true
                    explicitNulls = false
                })
            }
        }
    }
}
