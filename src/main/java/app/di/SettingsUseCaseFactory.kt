package app.di

import db.SettingsRepository
import app.settings.SettingsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * This matches Koin's Definition shape Scope.(ParametersHolder) -> T. The caller's
 * parameters are never read or forwarded.
 */
class SettingsUseCaseFactory : Function2<Scope, ParametersHolder, SettingsUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SettingsUseCase {
        // This needs an unnamed SettingsRepository reachable from scope. A missing one makes get
        // throw before SettingsUseCase is built.
        val settingsRepository: SettingsRepository =
            scope.get(clazz = SettingsRepository::class, qualifier = null, parameters = null)
        return SettingsUseCase(settingsRepository = settingsRepository)
    }
}
