/*
 * Supplies the LocalSource binding as a LocalDataSource over the scope's ImageRepository.
 */
package app.di

import app.data.LocalDataSource
import app.gallery.ImageRepository
import db.LocalSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * create fits Koin's definition signature, and its parameters argument is never read.
 */
object LocalSourceSingleton {
    /**
     * Callers asking for LocalSource get a LocalDataSource built over the ImageRepository resolved
     * from scope.
     */
    fun create(scope: Scope, parameters: ParametersHolder): LocalSource =
        LocalDataSource(scope.get<ImageRepository>())
}
