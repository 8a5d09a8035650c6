package app.di

import settingsflow.SettingsFlowComponentFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin definition for SettingsFlowComponentFactory; p2 is unused, so lookup parameters have no
 * effect.
 */
class Definition03 : Function2<Scope, ParametersHolder, SettingsFlowComponentFactory> {
    override fun invoke(
        p1: Scope, p2: ParametersHolder
    ): SettingsFlowComponentFactory {
        // Both dependencies resolve by the constructor's parameter types when this definition
        // first runs.
        return SettingsFlowComponentFactory(
            p1.get(),
            p1.get()
        )
    }
}
