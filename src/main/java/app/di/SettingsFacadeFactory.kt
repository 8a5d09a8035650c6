package app.di

import db.AuthRepository
import db.EnhanceRepository
import db.SettingsRepository
import app.enhance.EnhanceLimiter
import app.settings.SettingsFacade
import app.settings.SettingsListInteractor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * This builds a SettingsFacade from five dependencies resolved from p1. The caller's parameters in
 * p2 are neither read nor passed on.
 */
class SettingsFacadeFactory : Function2<Scope, ParametersHolder, SettingsFacade> {
    override fun invoke(p1: Scope, p2: ParametersHolder): SettingsFacade {
        val authRepositoryQualifier: Qualifier? = null
        // The dependencies are resolved one at a time in this order. The first missing unnamed
        // definition throws, and no later lookup runs.
        val authRepository: AuthRepository =
            p1.get(
                clazz = AuthRepository::class,
                qualifier = authRepositoryQualifier,
                parameters = null,
            )
        val settingsRepositoryQualifier: Qualifier? = null
        val settingsRepository: SettingsRepository =
            p1.get(
                clazz = SettingsRepository::class,
                qualifier = settingsRepositoryQualifier,
                parameters = null,
            )
        val enhanceRepositoryQualifier: Qualifier? = null
        val enhanceRepository: EnhanceRepository =
            p1.get(
                clazz = EnhanceRepository::class,
                qualifier = enhanceRepositoryQualifier,
                parameters = null,
            )
        val enhanceLimiterQualifier: Qualifier? = null
        // EnhanceLimiter is looked up exactly like the repositories: unnamed, with no parameters
        // forwarded.
        val enhanceLimiter: EnhanceLimiter =
            p1.get(clazz = EnhanceLimiter::class, qualifier = enhanceLimiterQualifier, parameters = null)
        val listInteractorQualifier: Qualifier? = null
        // SettingsListInteractor must also be an unnamed definition visible from p1.
        val listInteractor: SettingsListInteractor =
            p1.get(
                clazz = SettingsListInteractor::class,
                qualifier = listInteractorQualifier,
                parameters = null,
            )
        // Named arguments tie each dependency to its constructor parameter, so reordering the
        // constructor's parameters does not swap these values.
        val settingsFacade: SettingsFacade =
            SettingsFacade(
                authRepository = authRepository,
                settingsRepository = settingsRepository,
                enhanceRepository = enhanceRepository,
                limitsUseCase = enhanceLimiter,
                settingsListInteractor = listInteractor,
            )
        val result = settingsFacade
        return result
    }
}
