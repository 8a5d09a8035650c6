package app.di

import analytics2.Analytics
import app.enhance.selectfeature.FeatureSelectionManager
import app.enhance.selectfeature.PreviewComponentFactory
import app.settings.FeatureRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class FeaturePreviewFactoryDefinition: (Scope, ParametersHolder) -> PreviewComponentFactory
{
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): PreviewComponentFactory
    {
        // Takes the same three dependencies, in the same order, as the main-features definition.
        return PreviewComponentFactory(scope.get<FeatureRepository>(), scope.get<FeatureSelectionManager>(), scope.get<Analytics>())
    }
}
