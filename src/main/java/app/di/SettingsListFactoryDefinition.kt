/*
 * Builds app.settings2's SettingsComponentFactory from three dependencies in the Koin scope.
 */
package app.di

import app.settings2.SettingsComponentFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin definition for app.settings2's SettingsComponentFactory; lookup parameters are never read.
 */
class SettingsListFactoryDefinition : Function2<Scope, ParametersHolder, SettingsComponentFactory> {
    /**
     * Lookups run in argument order. The first one without a definition throws and the rest are
     * skipped, so no factory is returned.
     */
    override fun invoke(
        scope: Scope, parameters: ParametersHolder
    ): SettingsComponentFactory {
        // The three dependencies resolve by type from the scope when this definition runs.
        return SettingsComponentFactory(
            scope.get(),
            scope.get(),
            scope.get(),
        )
    }
}
