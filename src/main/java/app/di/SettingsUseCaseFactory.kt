package app.di

import db.SettingsRepository
import app.settings.SettingsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * This matches Koin's Definition shape Scope.(ParametersHolder) -> T. The caller's parameters in
 * p2 are never read or forwarded.
 */
class SettingsUseCaseFactory : Function2<Scope, ParametersHolder, SettingsUseCase> {
    override fun invoke(p1: Scope, p2: ParametersHolder): SettingsUseCase {
        val settingsRepositoryQualifier: Qualifier? = null
        // This needs an unnamed SettingsRepository reachable from p1. A missing one makes get
        // throw before SettingsUseCase is built.
        val settingsRepository: SettingsRepository =
            p1.get(clazz = SettingsRepository::class, qualifier = settingsRepositoryQualifier, parameters = null)
        val settingsUseCase: SettingsUseCase =
            SettingsUseCase(settingsRepository = settingsRepository)
        val result = settingsUseCase
        return result
    }
}
