/*
 * Assembles the EnhanceComponentFactory, which sits above the other screen factories: it receives
 * the factories for image selection, main features, feature selection, preview, comparison,
 * background change, sharing, cropping, photo picking and blur, plus the feature repository and
 * interstitial ad controller. Several of these come from definitions in this same package, such as
 * MainFeaturesFactoryDefinition, BlurFactoryDefinition and PhotoPickerFactoryDefinition, so
 * resolving this one first triggers their construction through the scope.
 */
package app.di

import ads.InterstitialAdController
import app.blur.BlurComponentFactory
import comparison.ComparisonComponentFactory
import changebackground.ChangeBackgroundComponentFactory
import app.crop.CropComponentFactory
import app.enhance.mainfeatures.MainComponentFactory
import app.enhance.preview.EnhancePreviewFactory
import app.enhance.selectfeature.SelectFeatureComponentFactory
import app.enhance.EnhanceComponentFactory
import app.photoselect.PhotoPickerFactory
import selectimage.SelectImageComponentFactory
import app.settings.FeatureRepository
import app.share.ShareComponentFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class MainFlowFactoryDefinition: (Scope, ParametersHolder) -> EnhanceComponentFactory
{
    // Call parameters are ignored; a cycle in which any child factory itself asked for
    // EnhanceComponentFactory would make Koin recurse during this lookup.
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): EnhanceComponentFactory
    {
        // All twelve arguments are positional and must follow the constructor's order.
        return EnhanceComponentFactory(scope.get<FeatureRepository>(), scope.get<InterstitialAdController>(), scope.get<SelectImageComponentFactory>(), scope.get<MainComponentFactory>(), scope.get<SelectFeatureComponentFactory>(), scope.get<EnhancePreviewFactory>(), scope.get<ComparisonComponentFactory>(), scope.get<ChangeBackgroundComponentFactory>(), scope.get<ShareComponentFactory>(), scope.get<CropComponentFactory>(), scope.get<PhotoPickerFactory>(), scope.get<BlurComponentFactory>())
    }
}
