/*
 * Builds RemoveObjectComponentFactory from two dependencies in the Koin scope.
 */
package app.di

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import removeobject.RemoveObjectComponentFactory

/**
 * Koin definition for removeobject.RemoveObjectComponentFactory; lookup parameters are ignored.
 */
class RemoveObjectFactoryDefinition : Function2<Scope, ParametersHolder, RemoveObjectComponentFactory> {
    /**
     * Both lookups finish before the constructor runs, so a missing binding throws and no factory
     * is returned.
     */
    override fun invoke(
        scope: Scope, parameters: ParametersHolder
    ): RemoveObjectComponentFactory {
        // The two dependencies resolve by their declared parameter types.
        return RemoveObjectComponentFactory(scope.get(), scope.get())
    }
}
