/*
 * Supplies the EnhanceRepository binding as a SyncRepository built on the PhotoApi and
 * ImageRepository from the Koin scope.
 */
package app.di

import app.data.SyncRepository
import app.gallery.ImageRepository
import db.EnhanceRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import photo.api.PhotoApi

/**
 * create has Koin's definition shape, so a module can call it as create(this, it).
 */
object EnhanceRepositorySingleton {
    /**
     * Callers asking for EnhanceRepository get a SyncRepository, which takes PhotoApi first, then
     * ImageRepository.
     */
    fun create(scope: Scope, parameters: ParametersHolder): EnhanceRepository =
        SyncRepository(scope.get<PhotoApi>(), scope.get<ImageRepository>())
}
