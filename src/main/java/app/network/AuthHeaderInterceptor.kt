/*
 * Adds a bearer token to outgoing requests that lack one. It reads the token from AuthRepository
 * on every call and blocks the OkHttp thread until the suspend call returns.
 */
package app.network

import db.AuthRepository
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response
import org.koin.java.KoinJavaComponent.inject

class AuthHeaderInterceptor : Interceptor {
    private val authRepository: AuthRepository by inject(AuthRepository::class.java)

    override fun intercept(chain: Interceptor.Chain): Response {
        return runBlocking {
            val newRequest = chain.request().newBuilder()
            val accessToken = authRepository.getAccessToken()
            val header = chain.request().header("Authorization")
            // An Authorization header already set by the caller takes priority. With no stored
            // token, the request goes out unchanged.
            if (header.isNullOrEmpty() && !accessToken.isNullOrEmpty()) {
                newRequest.addHeader("Authorization", "Bearer $accessToken")
            }
            chain.proceed(newRequest.build())
        }
    }
}
