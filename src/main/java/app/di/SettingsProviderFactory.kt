/*
 * Creates a SettingsProvider around the SettingsRepository that the passed Koin scope resolves,
 * building a fresh provider on every invocation while the repository comes from that scope's
 * binding.
 */
package app.di

import db.SettingsRepository
import app.settings.SettingsProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class SettingsProviderFactory : Function2<Scope, ParametersHolder, SettingsProvider> {
    override fun invoke(p1: Scope, p2: ParametersHolder): SettingsProvider {
        // Null asks Koin for the repository's default, unnamed binding.
        val settingsRepositoryQualifier: Qualifier? = null
        val settingsRepository: SettingsRepository =
            p1.get(clazz = SettingsRepository::class, qualifier = settingsRepositoryQualifier, parameters = null)
        val settingsProvider: SettingsProvider =
            SettingsProvider(settingsRepository = settingsRepository)
        val result = settingsProvider
        return result
    }
}
