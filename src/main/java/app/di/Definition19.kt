package app.di

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import removeobject.RemoveObjectComponentFactory

/**
 * Koin definition for removeobject.RemoveObjectComponentFactory; p2 is ignored.
 */
class Definition19 : Function2<Scope, ParametersHolder, RemoveObjectComponentFactory> {
    override fun invoke(
        p1: Scope, p2: ParametersHolder
    ): RemoveObjectComponentFactory {
        // The two dependencies resolve by their declared parameter types.
        return RemoveObjectComponentFactory(p1.get(), p1.get())
    }
}
