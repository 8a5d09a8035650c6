package app.di

import app.settings2.SettingsComponentFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin definition for app.settings2's SettingsComponentFactory; p2 is never read.
 */
class Definition05 : Function2<Scope, ParametersHolder, SettingsComponentFactory> {
    override fun invoke(
        p1: Scope, p2: ParametersHolder
    ): SettingsComponentFactory {
        // The three dependencies resolve by type from the scope when this definition runs.
        return SettingsComponentFactory(
            p1.get(),
            p1.get(),
            p1.get(),
        )
    }
}
