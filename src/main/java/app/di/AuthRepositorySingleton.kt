/*
 * Supplies a Koin definition that builds an AuthRepository backed by RemoteDataSource over the
 * PhotoApi found in the requesting scope; the parameters are unused.
 */
package app.di

import app.data.RemoteDataSource
import db.AuthRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import photo.api.PhotoApi

object AuthRepositorySingleton {
    /**
     * Callers asking for AuthRepository get a RemoteDataSource; resolution throws if PhotoApi has
     * no definition.
     */
    fun create(scope: Scope, parameters: ParametersHolder): AuthRepository =
        RemoteDataSource(scope.get<PhotoApi>())
}
