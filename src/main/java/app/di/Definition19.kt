package app.di

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import removeobject.FlowComponentFactory

/**
 * Koin definition for removeobject.FlowComponentFactory; p2 is ignored.
 */
class Definition19 : Function2<Scope, ParametersHolder, FlowComponentFactory> {
    override fun invoke(
        p1: Scope, p2: ParametersHolder
    ): FlowComponentFactory {
        // The two dependencies resolve by their declared parameter types.
        return FlowComponentFactory(p1.get(), p1.get())
    }
}
