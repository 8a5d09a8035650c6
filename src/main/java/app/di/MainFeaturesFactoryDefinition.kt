/*
 * Wires the main-features factory from the feature repository, the feature selection manager and
 * analytics, all taken from the calling scope.
 */
package app.di

import analytics2.Analytics
import app.enhance.mainfeatures.MainComponentFactory
import app.enhance.selectfeature.FeatureSelectionManager
import app.settings.FeatureRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin definition for app.enhance.mainfeatures.MainComponentFactory; lookup parameters are
 * ignored.
 */
class MainFeaturesFactoryDefinition: (Scope, ParametersHolder) -> MainComponentFactory
{
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): MainComponentFactory
    {
        // The FeatureSelectionManager comes from the scope, not from parameters, so every factory
        // built here shares whatever instance that scope's definition yields.
        return MainComponentFactory(scope.get<FeatureRepository>(), scope.get<FeatureSelectionManager>(), scope.get<Analytics>())
    }
}
