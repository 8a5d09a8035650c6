/*
 * Supplies a CropInteractor to Koin, taking its EnhanceRepository from the scope the definition
 * runs in, so that repository must be registered before this is resolved.
 */
package app.di

import db.EnhanceRepository
import app.settings.CropInteractor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * This matches Koin's Definition shape Scope.(ParametersHolder) -> T. The caller's
 * parameters are ignored.
 */
class CropInteractorFactory : Function2<Scope, ParametersHolder, CropInteractor> {
    /**
     * Null is passed instead of the received parameters, so values given at injection time never
     * reach the repository's own definition.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): CropInteractor {
        // A null qualifier requires an unnamed EnhanceRepository definition. Without one, get
        // throws when this factory is invoked.
        val enhanceRepository: EnhanceRepository =
            scope.get(clazz = EnhanceRepository::class, qualifier = null, parameters = null)
        // Every call builds a new CropInteractor. Whether the repository is shared depends on
        // how EnhanceRepository is declared.
        return CropInteractor(enhanceRepository = enhanceRepository)
    }
}
