package app.di

import kotlin.jvm.functions.Function2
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
        // The one dependency resolves by its declared parameter type.
        return FlowComponentFactory(p1.get())
    }
}
