/*
 * Supplies the RemoteFileLoader binding, built from the Context found in the Koin scope.
 */
package app.di

import android.content.Context
import app.feedback.ads.RemoteFileLoader
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * UiModuleDefinition calls create from a single definition, so one loader is built per Koin
 * container.
 */
object RemoteFileLoaderSingleton {
    /**
     * A Context definition must exist in scope, or Koin throws while building the loader.
     */
    fun create(scope: Scope, parameters: ParametersHolder): RemoteFileLoader =
        RemoteFileLoader(scope.get<Context>())
}
