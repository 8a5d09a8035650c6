/*
 * Registers the app's data layer on a Koin module passed in by the caller. Koin resolves the get()
 * calls lazily by type when an instance is first requested, so the order of registration here does
 * not matter.
 */
package app.di

import app.gallery.AccountState
import app.gallery.AppPreferences
import app.gallery.ImageRepository
import app.gallery.ImageSaver
import app.gallery.ImageStorage
import app.image.process.BitmapLoader
import app.image.process.ConnectivityMonitor
import app.remoteconfig.RemoteConfigRepository
import app.settings.FeatureRepository
import db.AuthRepository
import db.EnhanceRepository
import db.LocalSource
import db.SettingsRepository
import io.ktor.client.HttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import photo.api.PhotoApi

/**
 * Storage, the photo API and the repositories over them. Each is a single: the preferences own
 * their DataStore, and two DataStores on one file fail.
 */
object DataModuleDefinition : Function1<Module, Unit> {
    override fun invoke(module: Module) {
        module.single { AppPreferences(androidContext()) }
        module.single { AccountState() }
        module.single { ImageStorage(androidContext()) }
        module.single { ImageSaver(androidContext(), get()) }
        module.single { BitmapLoader(androidContext()) }
        // Five get() lookups plus the context fill this constructor, and a missing binding throws
        // on first use.
        module.single { ImageRepository(get(), get(), get(), androidContext(), get(), get()) }
        module.single { ConnectivityMonitor(androidContext()) }
        module.single { RemoteConfigRepository(androidContext()) }
        // These five types are built by helper objects that receive the scope and the lookup
        // parameters. Callers must ask for the declared type.
        module.single<HttpClient> { HttpClientSingleton.create(this, it) }
        module.single { PhotoApi(get(), get(), get()) }
        module.single<LocalSource> { LocalSourceSingleton.create(this, it) }
        module.single<AuthRepository> { AuthRepositorySingleton.create(this, it) }
        module.single<SettingsRepository> { SettingsRepositorySingleton.create(this, it) }
        module.single<EnhanceRepository> { EnhanceRepositorySingleton.create(this, it) }
        // Each request builds a new FeatureRepository, unlike the singles above.
        module.factory { FeatureRepository(get()) }
    }
}
