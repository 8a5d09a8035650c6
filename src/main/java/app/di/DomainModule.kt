/*
 * Registers the domain-layer interactors and use cases in one Koin module. Most entries build
 * their object inline with positional get() lookups. SettingsFacade, CropInteractor,
 * SettingsUseCase and ChangeBackgroundInteractor use definition objects instead.
 * SettingsFacadeFactory resolves EnhanceLimiter and SettingsListInteractor, which are factories
 * here, so each facade gets new instances of both.
 */
package app.di

import app.enhance.EnhanceLimiter
import app.settings.AppVersionUseCase
import app.settings.SaveInteractor
import app.settings.ChangeBackgroundInteractor
import app.settings.CropInteractor
import app.settings.EnhanceUseCase
import app.settings.GalleryInteractor
import app.settings.PaywallInteractor
import app.settings.ShareInteractor
import app.settings.SettingsFacade
import app.settings.SettingsListInteractor
import app.settings.SettingsUseCase
import org.koin.dsl.module

/**
 * Every entry here is a factory, so each request for one of these types builds a new instance; no
 * instance is shared between callers.
 */
val DomainModule = module {
    // SettingsFacadeFactory() is constructed once, when the module is built, and its invoke then
    // runs on every request.
    factory<SettingsFacade>(definition = SettingsFacadeFactory())
    factory<GalleryInteractor> { GalleryInteractor(get(), get()) }
    factory<EnhanceUseCase> { EnhanceUseCase(get(), get(), get()) }
    // Each get() is matched by the parameter's type, so all four dependencies must have
    // definitions in loaded modules, or resolution throws.
    factory<SaveInteractor> { SaveInteractor(get(), get(), get(), get()) }
    factory<SettingsListInteractor> { SettingsListInteractor(get(), get(), get()) }
    // No lookups, so this entry cannot fail on a missing binding.
    factory<PaywallInteractor> { PaywallInteractor() }
    factory<EnhanceLimiter> { EnhanceLimiter(get(), get()) }
    factory<ShareInteractor> { ShareInteractor(get(), get(), get()) }
    factory<AppVersionUseCase> { AppVersionUseCase(get(), get()) }
    factory<CropInteractor>(definition = CropInteractorFactory())
    factory<SettingsUseCase>(definition = SettingsUseCaseFactory())
    factory<ChangeBackgroundInteractor>(definition = ChangeBackgroundInteractorFactory())
}
