package app.di

import android.content.Context
import app.network.HttpClientFactory
import io.ktor.client.HttpClient as ApiClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ContextDependencySingleton {
    /**
     * Each call builds a new HttpClientFactory from the scope's Context and returns the ApiClient
     * it creates.
     */
    fun create(scope: Scope, parameters: ParametersHolder): ApiClient {
        val factory = HttpClientFactory(scope.get<Context>())
        return factory.createHttpClient()
    }
}
