/*
 * Answers OkHttp authentication challenges by resending the failed request with the currently
 * stored token as a Bearer header. It blocks until the repository returns that token.
 */
package app.network

import app.media.countPriorResponses
import db.AuthRepository
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import org.koin.java.KoinJavaComponent.inject

class TokenAuthenticator : Authenticator {
    private val authRepository: AuthRepository by inject(AuthRepository::class.java)

    override fun authenticate(route: Route?, response: Response): Request? {
        return runBlocking {
            // Give up once the request has already been retried more than five times.
            if (response.countPriorResponses() > 5) return@runBlocking null

            // With no stored token this returns null, so OkHttp stops retrying and hands the
            // failing response back up through the interceptors.
            val accessToken = authRepository.getAccessToken() ?: return@runBlocking null
            response.request.newBuilder()
                .header("Authorization", "Bearer $accessToken")
                .build()

        }
    }

}
