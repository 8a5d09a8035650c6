/*
 * Builds SettingsFlowComponentFactory from two dependencies resolved from the Koin scope.
 */
package app.di

import settingsflow.SettingsFlowComponentFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin definition for SettingsFlowComponentFactory; lookup parameters are unused, so they have no
 * effect.
 */
class SettingsFlowFactoryDefinition : Function2<Scope, ParametersHolder, SettingsFlowComponentFactory> {
    /**
     * Each invocation returns a new factory. A missing binding for either parameter type throws
     * before the constructor runs.
     */
    override fun invoke(
        scope: Scope, parameters: ParametersHolder
    ): SettingsFlowComponentFactory {
        // Both dependencies resolve by the constructor's parameter types when this definition
        // first runs.
        return SettingsFlowComponentFactory(
            scope.get(),
            scope.get()
        )
    }
}
