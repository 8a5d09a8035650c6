/*
 * Provides the Ktor HttpClient binding and leaves the client's setup to HttpClientFactory, which
 * needs only the Android Context.
 */
package app.di

import android.content.Context
import app.network.HttpClientFactory
import io.ktor.client.HttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object HttpClientSingleton {
    /**
     * Each call builds a new HttpClientFactory from the scope's Context and returns the HttpClient
     * it creates.
     */
    fun create(scope: Scope, parameters: ParametersHolder): HttpClient {
        // The factory is only a local here and is dropped once the client is returned.
        val factory = HttpClientFactory(scope.get<Context>())
        return factory.createHttpClient()
    }
}
