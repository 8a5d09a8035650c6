package app.di

import db.EnhanceRepository
import app.settings.ConfigRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * This matches Koin's Definition shape Scope.(ParametersHolder) -> T. The caller's parameters in
 * p2 are ignored.
 */
class ConfigRepositoryFactory : Function2<Scope, ParametersHolder, ConfigRepository> {
    override fun invoke(p1: Scope, p2: ParametersHolder): ConfigRepository {
        val enhanceRepositoryQualifier: Qualifier? = null
        // A null qualifier requires an unnamed EnhanceRepository definition. Without one, get
        // throws when this factory is invoked.
        val enhanceRepository: EnhanceRepository =
            p1.get(clazz = EnhanceRepository::class, qualifier = enhanceRepositoryQualifier, parameters = null)
        // Every call builds a new ConfigRepository. Whether the repository is shared depends on
        // how EnhanceRepository is declared.
        val configRepository: ConfigRepository =
            ConfigRepository(enhanceRepository = enhanceRepository)
        val result = configRepository
        return result
    }
}
