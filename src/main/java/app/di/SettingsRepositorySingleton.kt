/*
 * Supplies the SettingsRepository binding as a CacheBackedRepository over ImageRepository and
 * PhotoApi.
 */
package app.di

import app.data.CacheBackedRepository
import app.gallery.ImageRepository
import db.SettingsRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import photo.api.PhotoApi

/**
 * The arguments go ImageRepository first, then PhotoApi, the reverse of the order
 * EnhanceRepositorySingleton uses for SyncRepository.
 */
object SettingsRepositorySingleton {
    /**
     * Callers asking for SettingsRepository get a CacheBackedRepository, which needs both
     * ImageRepository and PhotoApi definitions in scope.
     */
    fun create(scope: Scope, parameters: ParametersHolder): SettingsRepository =
        CacheBackedRepository(scope.get<ImageRepository>(), scope.get<PhotoApi>())
}
