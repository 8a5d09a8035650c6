/*
 * Builds SettingsFacade by resolving its three repositories, the enhance limiter and the settings
 * list interactor from the Koin scope by explicit class, then passing them to the constructor by
 * name.
 */
package app.di

import db.AuthRepository
import db.EnhanceRepository
import db.SettingsRepository
import app.enhance.EnhanceLimiter
import app.settings.SettingsFacade
import app.settings.SettingsListInteractor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * This builds a SettingsFacade from five dependencies resolved from scope. The caller's
 * parameters are neither read nor passed on.
 */
class SettingsFacadeFactory : Function2<Scope, ParametersHolder, SettingsFacade> {
    /**
     * Each get names its class and passes a null qualifier and null parameters. Only unnamed
     * definitions match, and none of them receives the caller's ParametersHolder.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): SettingsFacade {
        // The dependencies are resolved one at a time in this order. The first missing unnamed
        // definition throws, and no later lookup runs.
        val authRepository: AuthRepository =
            scope.get(
                clazz = AuthRepository::class,
                qualifier = null,
                parameters = null,
            )
        // If SettingsRepository is bound through SettingsRepositorySingleton.create, this value is
        // a CacheBackedRepository.
        val settingsRepository: SettingsRepository =
            scope.get(
                clazz = SettingsRepository::class,
                qualifier = null,
                parameters = null,
            )
        // If EnhanceRepository is bound through EnhanceRepositorySingleton.create, this value is a
        // SyncRepository. EnhanceLimiter and SettingsListInteractor are factories in DomainModule,
        // so each facade gets new instances of both.
        val enhanceRepository: EnhanceRepository =
            scope.get(
                clazz = EnhanceRepository::class,
                qualifier = null,
                parameters = null,
            )
        // EnhanceLimiter is looked up exactly like the repositories: unnamed, with no parameters
        // forwarded.
        val enhanceLimiter: EnhanceLimiter =
            scope.get(clazz = EnhanceLimiter::class, qualifier = null, parameters = null)
        // SettingsListInteractor must also be an unnamed definition visible from scope.
        val listInteractor: SettingsListInteractor =
            scope.get(
                clazz = SettingsListInteractor::class,
                qualifier = null,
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
        // The factory keeps no reference to the facade it returns.
        return settingsFacade
    }
}
