/*
 * Builds SelectFeatureComponentFactory from the FeatureRepository, FeatureSelectionManager and
 * Analytics bindings, each named by type.
 */
package app.di

import analytics2.Analytics
import app.enhance.selectfeature.FeatureSelectionManager
import app.enhance.selectfeature.SelectFeatureComponentFactory
import app.settings.FeatureRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * FeatureSelectionManager is a factory in UiModuleDefinition, so each
 * SelectFeatureComponentFactory built here gets its own manager.
 */
class SelectFeatureFactoryDefinition: (Scope, ParametersHolder) -> SelectFeatureComponentFactory
{
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): SelectFeatureComponentFactory
    {
        // Takes the same three dependencies, in the same order, as the main-features definition.
        return SelectFeatureComponentFactory(scope.get<FeatureRepository>(), scope.get<FeatureSelectionManager>(), scope.get<Analytics>())
    }
}
