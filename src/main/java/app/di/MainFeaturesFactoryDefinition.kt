package app.di

import analytics2.Analytics
import app.enhance.mainfeatures.ComponentFactory
import app.enhance.selectfeature.FeatureSelectionManager
import app.settings.FeatureRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * This ComponentFactory is the app.enhance.mainfeatures one, not the changebackground class with
 * the same name.
 */
class MainFeaturesFactoryDefinition: (Scope, ParametersHolder) -> ComponentFactory
{
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): ComponentFactory
    {
        return ComponentFactory(scope.get<FeatureRepository>(), scope.get<FeatureSelectionManager>(), scope.get<Analytics>())
    }
}
