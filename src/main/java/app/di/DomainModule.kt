package app.di

import app.enhance.EnhanceLimiter
import app.settings.AppVersionUseCase
import app.settings.BillingRepository
import app.settings.CacheEntry
import app.settings.ConfigRepository
import app.settings.EnhanceUseCase
import app.settings.GalleryInteractor
import app.settings.PageClock
import app.settings.RateCoordinator
import app.settings.SettingsFacade
import app.settings.SettingsListInteractor
import app.settings.SettingsUseCase
import org.koin.dsl.module

/**
 * Every entry here is a factory, so each request for one of these types builds a new instance; no
 * instance is shared between callers.
 */
val DomainModule = module {
    factory<SettingsFacade>(definition = SettingsFacadeFactory())
    factory<GalleryInteractor> { GalleryInteractor(get(), get()) }
    factory<EnhanceUseCase> { EnhanceUseCase(get(), get(), get()) }
    // Each get() is matched by the parameter's type, so all four dependencies must have
    // definitions in loaded modules, or resolution throws.
    factory<BillingRepository> { BillingRepository(get(), get(), get(), get()) }
    factory<SettingsListInteractor> { SettingsListInteractor(get(), get(), get()) }
    factory<PageClock> { PageClock() }
    factory<EnhanceLimiter> { EnhanceLimiter(get(), get()) }
    factory<RateCoordinator> { RateCoordinator(get(), get(), get()) }
    factory<AppVersionUseCase> { AppVersionUseCase(get(), get()) }
    factory<ConfigRepository>(definition = ConfigRepositoryFactory())
    factory<SettingsUseCase>(definition = SettingsUseCaseFactory())
    factory<CacheEntry>(definition = CacheEntryFactory())
}
