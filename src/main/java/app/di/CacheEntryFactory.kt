package app.di

import db.SettingsRepository
import app.settings.CacheEntry
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * This matches Koin's Definition shape Scope.(ParametersHolder) -> T. Its only dependency is
 * SettingsRepository, and p2 is ignored.
 */
class CacheEntryFactory : Function2<Scope, ParametersHolder, CacheEntry> {
    override fun invoke(p1: Scope, p2: ParametersHolder): CacheEntry {
        val settingsRepositoryQualifier: Qualifier? = null
        // The lookup uses a null qualifier and no parameters, so only the unnamed
        // SettingsRepository definition can satisfy it.
        val settingsRepository: SettingsRepository =
            p1.get(clazz = SettingsRepository::class, qualifier = settingsRepositoryQualifier, parameters = null)
        val cacheEntry: CacheEntry =
            CacheEntry(settingsRepository = settingsRepository)
        val result = cacheEntry
        return result
    }
}
