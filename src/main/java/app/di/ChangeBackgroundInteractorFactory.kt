/*
 * A Koin definition that builds a ChangeBackgroundInteractor from the SettingsRepository found in
 * the requesting scope.
 */
package app.di

import db.SettingsRepository
import app.settings.ChangeBackgroundInteractor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * This matches Koin's Definition shape Scope.(ParametersHolder) -> T. Its only dependency is
 * SettingsRepository, and the lookup parameters are ignored.
 */
class ChangeBackgroundInteractorFactory : Function2<Scope, ParametersHolder, ChangeBackgroundInteractor> {
    /**
     * It keeps no state between calls, so every invoke builds a new interactor.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ChangeBackgroundInteractor {
        // The lookup uses a null qualifier and no parameters, so only the unnamed
        // SettingsRepository definition can satisfy it.
        val settingsRepository: SettingsRepository =
            scope.get(clazz = SettingsRepository::class, qualifier = null, parameters = null)
        return ChangeBackgroundInteractor(settingsRepository = settingsRepository)
    }
}
