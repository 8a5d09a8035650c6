package app.di

import db.SettingsRepository
import app.settings.CacheEntry
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * This matches Koin's Definition shape Scope.(ParametersHolder) -> T. Its only dependency is
 * SettingsRepository, and the lookup parameters are ignored.
 */
class CacheEntryFactory : Function2<Scope, ParametersHolder, CacheEntry> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): CacheEntry {
        // The lookup uses a null qualifier and no parameters, so only the unnamed
        // SettingsRepository definition can satisfy it.
        val settingsRepository: SettingsRepository =
            scope.get(clazz = SettingsRepository::class, qualifier = null, parameters = null)
        val cacheEntry: CacheEntry =
            CacheEntry(settingsRepository = settingsRepository)
        return cacheEntry
    }
}
