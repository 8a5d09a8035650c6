/*
 * Builds a SettingsObserver from the SettingsRepository that the given Koin scope resolves, so
 * every call yields a new observer wrapping whatever repository instance that scope hands back.
 */
package app.di

import db.SettingsRepository
import app.settings.SettingsObserver
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class SettingsObserverFactory : Function2<Scope, ParametersHolder, SettingsObserver> {
    override fun invoke(p1: Scope, p2: ParametersHolder): SettingsObserver {
        // A null qualifier selects the repository's default, unnamed binding.
        val settingsRepositoryQualifier: Qualifier? = null
        val settingsRepository: SettingsRepository =
            p1.get(clazz = SettingsRepository::class, qualifier = settingsRepositoryQualifier, parameters = null)
        val settingsObserver: SettingsObserver =
            SettingsObserver(settingsRepository = settingsRepository)
        val result = settingsObserver
        return result
    }
}
