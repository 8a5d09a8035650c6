/*
 * Fills a Koin module with twenty-seven factory entries, one per screen component factory class,
 * each built in its own run block. Every block takes the same path: a definition object that
 * constructs the class, a BeanDefinition keyed by that class under the root scope, a
 * FactoryInstanceFactory indexed into the module, and empty options. The blocks share only the
 * module, the kind and the rootScopeQualifier extension at the end of the file. invoke must run on
 * a module before that module is loaded, or none of these classes can be resolved through it.
 */
package app.di

import app.crop.CropComponentFactory
import app.enhance.mainfeatures.MainComponentFactory
import app.enhance.preview.EnhancePreviewFactory
import app.enhance.selectfeature.SelectFeatureComponentFactory
import app.idphoto.preview.PreviewComponentFactory
import app.onboarding.OnboardingComponentFactory
import app.onboarding.getstarted.OnboardingComponentFactory as GetStartedOnboardingComponentFactory
import app.onboarding.compare.OnboardingComponentFactory as OnboardingCompareComponentFactory
import app.paywall.PaywallComponentFactory
import app.paywall.products.PaywallProductsComponentFactory
import paywall.PaywallBackgroundComponentFactory
import app.paywall2.PaywallDescriptionComponentFactory
import app.photoselect.PhotoPickerFactory
import app.rating.RateComponentFactory
import app.root.RootComponentFactory
import app.settings2.SettingsComponentFactory
import app.share.ShareComponentFactory
import app.watermark.SaveComponentFactory
import comparison.ComparisonComponentFactory
import changebackground.ChangeBackgroundComponentFactory
import gallery.GalleryComponentFactory
import paywall2.PaywallBottomComponentFactory
import paywall.header.PaywallHeaderComponentFactory
import removeobject.RemoveObjectComponentFactory
import selectimage.SelectImageComponentFactory
import settingsflow.SettingsFlowComponentFactory
import upscale.UpscaleComponentFactory
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Definition
import org.koin.core.definition.Kind
import org.koin.core.definition.KoinDefinition
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.instance.InstanceFactory
import org.koin.core.module.Module
import org.koin.core.module.dsl.DefinitionOptions
import org.koin.core.qualifier._q
import org.koin.core.module.dsl.onOptions
import org.koin.core.registry.ScopeRegistry

/**
 * Registers every screen-level component factory as a Koin factory definition. Because it is a
 * Function1<Module, Unit>, it can be passed wherever a Module.() -> Unit declaration block is
 * expected.
 */
object CoreModuleDefinition : Function1<Module, Unit> {
    /**
     * indexPrimaryType is marked KoinInternalApi, so calling it directly needs this opt-in.
     */
    @OptIn(KoinInternalApi::class)
    override fun invoke(module: Module) {
        // One kind is shared by every block below. It only labels each BeanDefinition, while each
        // block builds a FactoryInstanceFactory itself. Changing this to Singleton alone would not
        // make anything a singleton, because the instance factory must match the kind.
        val kind: Kind = Kind.Factory
        // Each run block keeps its locals private, so every block can reuse the same names without
        // clashing. The blocks do not depend on one another and may be reordered.
        run {
            // Each definition resolves every constructor parameter with get() from the requesting scope.
            // A missing dependency therefore fails only when this factory is first requested, not
            // when the module loads.
            val definition: Definition<RateComponentFactory> = RateFactoryDefinition()
            // Arguments, in order: the root scope qualifier, so it can be resolved from any scope;
            // the primary type used as the lookup key; no qualifier, so it is the unnamed
            // definition of that type; the definition; the kind; and no secondary types.
            val beanDefinition: BeanDefinition<RateComponentFactory> =
                BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    RateComponentFactory::class,
                    null,
                    definition,
                    kind,
                    emptyList(),
                )
            // FactoryInstanceFactory calls the definition on every get, so each request yields a
            // new RateComponentFactory and nothing is cached.
            val instanceFactory: InstanceFactory<RateComponentFactory> = FactoryInstanceFactory(beanDefinition)
            // This stores the mapping under the key of primary type, qualifier and scope
            // qualifier. Without this call the definition exists but can never be resolved.
            module.indexPrimaryType(instanceFactory)
            // KoinDefinition pairs the module with the instance factory so that options such as
            // bind can later index extra keys into this same module.
            val koinDefinition: KoinDefinition<RateComponentFactory> = KoinDefinition(module, instanceFactory)
            // The options are null, so onOptions applies nothing. No secondary type is bound, so
            // this class can be resolved only by its exact class, not through an interface or
            // supertype.
            val options: DefinitionOptions<RateComponentFactory>? = null
            // The run block's value is this call's Unit and is dropped; from here on the module
            // holds the only reference to the instance factory.
            koinDefinition.onOptions(options)
        }
        // The root component factory's entry, keyed by RootComponentFactory with no qualifier
        // under the root scope.
        run {
            // RootFactoryDefinition is built once per invoke and then called on every request, so
            // any state it holds is shared by every RootComponentFactory it creates.
            val definition: Definition<RootComponentFactory> = RootFactoryDefinition()
            // rootScopeQualifier resolves to the private extension at the end of this file, which
            // builds a new qualifier on each read; _q gives a StringQualifier, which compares by
            // value, so every block keys into the same root scope.
            val beanDefinition: BeanDefinition<RootComponentFactory> =
                BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    RootComponentFactory::class,
                    null,
                    definition,
                    kind,
                    emptyList(),
                )
            // Two requests for RootComponentFactory give two different objects.
            val instanceFactory: InstanceFactory<RootComponentFactory> = FactoryInstanceFactory(beanDefinition)
            module.indexPrimaryType(instanceFactory)
            val koinDefinition: KoinDefinition<RootComponentFactory> = KoinDefinition(module, instanceFactory)
            val options: DefinitionOptions<RootComponentFactory>? = null
            koinDefinition.onOptions(options)
        }
        run {
            // This OnboardingComponentFactory is a different class from the OnboardingCompare and
            // GetStarted aliases. Each has its own KClass and so its own key, and none replaces
            // another.
            val definition: Definition<OnboardingComponentFactory> = OnboardingFactoryDefinition()
            // Keyed by app.onboarding's class; the definition's own name plays no part in the key.
            val beanDefinition: BeanDefinition<OnboardingComponentFactory> =
                BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    OnboardingComponentFactory::class,
                    null,
                    definition,
                    kind,
                    emptyList(),
                )
            val instanceFactory: InstanceFactory<OnboardingComponentFactory> = FactoryInstanceFactory(beanDefinition)
            module.indexPrimaryType(instanceFactory)
            val koinDefinition: KoinDefinition<OnboardingComponentFactory> = KoinDefinition(module, instanceFactory)
            val options: DefinitionOptions<OnboardingComponentFactory>? = null
            koinDefinition.onOptions(options)
        }
        run {
            // This is an alias for app.onboarding.compare.OnboardingComponentFactory. The import
            // alias affects only this file, and callers resolve it by the real class.
            val definition: Definition<OnboardingCompareComponentFactory> = CompareOnboardingFactoryDefinition()
            val beanDefinition: BeanDefinition<OnboardingCompareComponentFactory> =
                BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    OnboardingCompareComponentFactory::class,
                    null,
                    definition,
                    kind,
                    emptyList(),
                )
            // The declared type must match the class used in the BeanDefinition. A mismatch would
            // compile through the generic bound but index under the wrong key.
            val instanceFactory: InstanceFactory<OnboardingCompareComponentFactory> =
                FactoryInstanceFactory(beanDefinition)
            // Once the module is loaded, a get for
            // app.onboarding.compare.OnboardingComponentFactory finds this entry and no other.
            module.indexPrimaryType(instanceFactory)
            val koinDefinition: KoinDefinition<OnboardingCompareComponentFactory> =
                KoinDefinition(module, instanceFactory)
            val options: DefinitionOptions<OnboardingCompareComponentFactory>? = null
            koinDefinition.onOptions(options)
        }
        // The same pattern repeats from here on. The only changes between blocks are the type, the
        // constructor reference and the class literal, and these three must name the same class.
        run {
            // SelectImageComponentFactory comes from package selectimage, outside app. It is still
            // registered in this module and resolved from the root scope.
            val definition: Definition<SelectImageComponentFactory> = SelectImageFactoryDefinition()
            val beanDefinition: BeanDefinition<SelectImageComponentFactory> =
                BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    SelectImageComponentFactory::class,
                    null,
                    definition,
                    kind,
                    emptyList(),
                )
            // No instance is made here; SelectImageFactoryDefinition first runs on the first
            // request.
            val instanceFactory: InstanceFactory<SelectImageComponentFactory> = FactoryInstanceFactory(beanDefinition)
            module.indexPrimaryType(instanceFactory)
            val koinDefinition: KoinDefinition<SelectImageComponentFactory> = KoinDefinition(module, instanceFactory)
            val options: DefinitionOptions<SelectImageComponentFactory>? = null
            koinDefinition.onOptions(options)
        }
        // GalleryComponentFactory, SelectImageComponentFactory and PhotoPickerFactory are three
        // classes with three keys, so asking for one never yields another.
        run {
            val definition: Definition<GalleryComponentFactory> = GalleryFactoryDefinition()
            val beanDefinition: BeanDefinition<GalleryComponentFactory> =
                BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    GalleryComponentFactory::class,
                    null,
                    definition,
                    kind,
                    emptyList(),
                )
            // Each get runs GalleryFactoryDefinition again, so its dependencies are looked up
            // again on every request.
            val instanceFactory: InstanceFactory<GalleryComponentFactory> = FactoryInstanceFactory(beanDefinition)
            module.indexPrimaryType(instanceFactory)
            val koinDefinition: KoinDefinition<GalleryComponentFactory> = KoinDefinition(module, instanceFactory)
            val options: DefinitionOptions<GalleryComponentFactory>? = null
            koinDefinition.onOptions(options)
        }
        // EnhancePreviewFactory from app.enhance.preview shares no key with the idphoto
        // PreviewComponentFactory registered later.
        run {
            // Assigning the definition to Definition<EnhancePreviewFactory> makes the compiler
            // check that it returns this type.
            val definition: Definition<EnhancePreviewFactory> = EnhancePreviewFactoryDefinition()
            val beanDefinition: BeanDefinition<EnhancePreviewFactory> =
                BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    EnhancePreviewFactory::class,
                    null,
                    definition,
                    kind,
                    emptyList(),
                )
            val instanceFactory: InstanceFactory<EnhancePreviewFactory> = FactoryInstanceFactory(beanDefinition)
            module.indexPrimaryType(instanceFactory)
            val koinDefinition: KoinDefinition<EnhancePreviewFactory> = KoinDefinition(module, instanceFactory)
            val options: DefinitionOptions<EnhancePreviewFactory>? = null
            koinDefinition.onOptions(options)
        }
        run {
            // ComparisonFactoryDefinition, in this package, resolves four dependencies on each
            // call, so every request for this key costs four lookups in the requesting scope.
            val definition: Definition<ComparisonComponentFactory> = ComparisonFactoryDefinition()
            val beanDefinition: BeanDefinition<ComparisonComponentFactory> =
                BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    ComparisonComponentFactory::class,
                    null,
                    definition,
                    kind,
                    emptyList(),
                )
            // That definition ignores its parameters, so a get with parameters builds the same
            // factory as one without.
            val instanceFactory: InstanceFactory<ComparisonComponentFactory> = FactoryInstanceFactory(beanDefinition)
            module.indexPrimaryType(instanceFactory)
            val koinDefinition: KoinDefinition<ComparisonComponentFactory> = KoinDefinition(module, instanceFactory)
            val options: DefinitionOptions<ComparisonComponentFactory>? = null
            koinDefinition.onOptions(options)
        }
        // The share factory's entry, keyed by app.share.ShareComponentFactory.
        run {
            val definition: Definition<ShareComponentFactory> = ShareFactoryDefinition()
            val beanDefinition: BeanDefinition<ShareComponentFactory> =
                BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    ShareComponentFactory::class,
                    null,
                    definition,
                    kind,
                    emptyList(),
                )
            // A fresh ShareComponentFactory per request means no state carries over between two
            // callers' gets.
            val instanceFactory: InstanceFactory<ShareComponentFactory> = FactoryInstanceFactory(beanDefinition)
            module.indexPrimaryType(instanceFactory)
            val koinDefinition: KoinDefinition<ShareComponentFactory> = KoinDefinition(module, instanceFactory)
            val options: DefinitionOptions<ShareComponentFactory>? = null
            koinDefinition.onOptions(options)
        }
        run {
            // SettingsFlowComponentFactory and SettingsComponentFactory are registered separately.
            // Requesting one never returns the other.
            val definition: Definition<SettingsFlowComponentFactory> = SettingsFlowFactoryDefinition()
            // The two settings factories come from different packages, settingsflow and
            // app.settings2, so their keys differ in package as well as in name.
            val beanDefinition: BeanDefinition<SettingsFlowComponentFactory> =
                BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    SettingsFlowComponentFactory::class,
                    null,
                    definition,
                    kind,
                    emptyList(),
                )
            val instanceFactory: InstanceFactory<SettingsFlowComponentFactory> =
                FactoryInstanceFactory(beanDefinition)
            module.indexPrimaryType(instanceFactory)
            val koinDefinition: KoinDefinition<SettingsFlowComponentFactory> = KoinDefinition(module, instanceFactory)
            val options: DefinitionOptions<SettingsFlowComponentFactory>? = null
            koinDefinition.onOptions(options)
        }
        run {
            // The definition is named SettingsListFactoryDefinition while the key is
            // SettingsComponentFactory from app.settings2; only the class literal below decides
            // what callers ask for.
            val definition: Definition<SettingsComponentFactory> = SettingsListFactoryDefinition()
            val beanDefinition: BeanDefinition<SettingsComponentFactory> =
                BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    SettingsComponentFactory::class,
                    null,
                    definition,
                    kind,
                    emptyList(),
                )
            val instanceFactory: InstanceFactory<SettingsComponentFactory> = FactoryInstanceFactory(beanDefinition)
            module.indexPrimaryType(instanceFactory)
            val koinDefinition: KoinDefinition<SettingsComponentFactory> = KoinDefinition(module, instanceFactory)
            val options: DefinitionOptions<SettingsComponentFactory>? = null
            koinDefinition.onOptions(options)
        }
        run {
            // This is app.paywall.PaywallComponentFactory. The PaywallBackground and PaywallDescription
            // factories below are other classes, and each is indexed under its own class.
            val definition: Definition<PaywallComponentFactory> = PaywallFactoryDefinition()
            val beanDefinition: BeanDefinition<PaywallComponentFactory> =
                BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    PaywallComponentFactory::class,
                    null,
                    definition,
                    kind,
                    emptyList(),
                )
            // A get for PaywallComponentFactory runs PaywallFactoryDefinition alone; the products,
            // bottom, header, background and description factories are each built only when
            // requested by their own class.
            val instanceFactory: InstanceFactory<PaywallComponentFactory> = FactoryInstanceFactory(beanDefinition)
            module.indexPrimaryType(instanceFactory)
            val koinDefinition: KoinDefinition<PaywallComponentFactory> = KoinDefinition(module, instanceFactory)
            val options: DefinitionOptions<PaywallComponentFactory>? = null
            koinDefinition.onOptions(options)
        }
        // The products factory comes from app.paywall.products, a subpackage of app.paywall, but
        // it has a separate key.
        run {
            val definition: Definition<PaywallProductsComponentFactory> = PaywallProductsFactoryDefinition()
            val beanDefinition: BeanDefinition<PaywallProductsComponentFactory> =
                BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    PaywallProductsComponentFactory::class,
                    null,
                    definition,
                    kind,
                    emptyList(),
                )
            // PaywallProductsFactoryDefinition receives whatever parameters the caller passes with
            // get.
            val instanceFactory: InstanceFactory<PaywallProductsComponentFactory> = FactoryInstanceFactory(beanDefinition)
            module.indexPrimaryType(instanceFactory)
            val koinDefinition: KoinDefinition<PaywallProductsComponentFactory> = KoinDefinition(module, instanceFactory)
            val options: DefinitionOptions<PaywallProductsComponentFactory>? = null
            koinDefinition.onOptions(options)
        }
        run {
            // PaywallBottomComponentFactory is in package paywall2, not app.paywall2. It is a
            // different class from the PaywallDescriptionComponentFactory registered below.
            val definition: Definition<PaywallBottomComponentFactory> = PaywallBottomFactoryDefinition()
            val beanDefinition: BeanDefinition<PaywallBottomComponentFactory> =
                BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    PaywallBottomComponentFactory::class,
                    null,
                    definition,
                    kind,
                    emptyList(),
                )
            // Indexed under paywall2's class; among these imports, app.paywall2 supplies only
            // PaywallDescriptionComponentFactory.
            val instanceFactory: InstanceFactory<PaywallBottomComponentFactory> =
                FactoryInstanceFactory(beanDefinition)
            module.indexPrimaryType(instanceFactory)
            val koinDefinition: KoinDefinition<PaywallBottomComponentFactory> = KoinDefinition(module, instanceFactory)
            val options: DefinitionOptions<PaywallBottomComponentFactory>? = null
            koinDefinition.onOptions(options)
        }
        // The header factory comes from paywall.header, nested under the paywall package of
        // PaywallBackgroundComponentFactory, yet it is keyed on its own.
        run {
            val definition: Definition<PaywallHeaderComponentFactory> = PaywallHeaderFactoryDefinition()
            val beanDefinition: BeanDefinition<PaywallHeaderComponentFactory> =
                BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    PaywallHeaderComponentFactory::class,
                    null,
                    definition,
                    kind,
                    emptyList(),
                )
            // Requests for the header and background factories each run their own definition, and
            // neither reuses the other's instance.
            val instanceFactory: InstanceFactory<PaywallHeaderComponentFactory> =
                FactoryInstanceFactory(beanDefinition)
            module.indexPrimaryType(instanceFactory)
            val koinDefinition: KoinDefinition<PaywallHeaderComponentFactory> = KoinDefinition(module, instanceFactory)
            val options: DefinitionOptions<PaywallHeaderComponentFactory>? = null
            koinDefinition.onOptions(options)
        }
        run {
            // This is paywall.PaywallBackgroundComponentFactory.
            val definition: Definition<PaywallBackgroundComponentFactory> = PaywallBackgroundFactoryDefinition()
            // The import from paywall, not app.paywall, decides which class this key names.
            val beanDefinition: BeanDefinition<PaywallBackgroundComponentFactory> =
                BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    PaywallBackgroundComponentFactory::class,
                    null,
                    definition,
                    kind,
                    emptyList(),
                )
            val instanceFactory: InstanceFactory<PaywallBackgroundComponentFactory> =
                FactoryInstanceFactory(beanDefinition)
            module.indexPrimaryType(instanceFactory)
            val koinDefinition: KoinDefinition<PaywallBackgroundComponentFactory> =
                KoinDefinition(module, instanceFactory)
            val options: DefinitionOptions<PaywallBackgroundComponentFactory>? = null
            koinDefinition.onOptions(options)
        }
        run {
            // This is an alias for app.onboarding.getstarted.OnboardingComponentFactory.
            val definition: Definition<GetStartedOnboardingComponentFactory> =
                GetStartedOnboardingFactoryDefinition()
            // This is the last of the three OnboardingComponentFactory entries; which one a caller
            // gets depends only on the package of the class it imports.
            val beanDefinition: BeanDefinition<GetStartedOnboardingComponentFactory> =
                BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    GetStartedOnboardingComponentFactory::class,
                    null,
                    definition,
                    kind,
                    emptyList(),
                )
            val instanceFactory: InstanceFactory<GetStartedOnboardingComponentFactory> =
                FactoryInstanceFactory(beanDefinition)
            module.indexPrimaryType(instanceFactory)
            val koinDefinition: KoinDefinition<GetStartedOnboardingComponentFactory> =
                KoinDefinition(module, instanceFactory)
            val options: DefinitionOptions<GetStartedOnboardingComponentFactory>? = null
            koinDefinition.onOptions(options)
        }
        run {
            // This is app.paywall2.PaywallDescriptionComponentFactory.
            val definition: Definition<PaywallDescriptionComponentFactory> = PaywallDescriptionFactoryDefinition()
            val beanDefinition: BeanDefinition<PaywallDescriptionComponentFactory> =
                BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    PaywallDescriptionComponentFactory::class,
                    null,
                    definition,
                    kind,
                    emptyList(),
                )
            // Unlike the header and bottom pieces, this one lives under app.paywall2, and its key
            // carries that full package.
            val instanceFactory: InstanceFactory<PaywallDescriptionComponentFactory> = FactoryInstanceFactory(beanDefinition)
            module.indexPrimaryType(instanceFactory)
            val koinDefinition: KoinDefinition<PaywallDescriptionComponentFactory> = KoinDefinition(module, instanceFactory)
            val options: DefinitionOptions<PaywallDescriptionComponentFactory>? = null
            koinDefinition.onOptions(options)
        }
        // The crop factory's entry, from app.crop, the package of CropScreen and CropAnalytics.
        run {
            // CropFactoryDefinition runs on every request, so each get receives a new
            // CropComponentFactory.
            val definition: Definition<CropComponentFactory> = CropFactoryDefinition()
            val beanDefinition: BeanDefinition<CropComponentFactory> =
                BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    CropComponentFactory::class,
                    null,
                    definition,
                    kind,
                    emptyList(),
                )
            val instanceFactory: InstanceFactory<CropComponentFactory> = FactoryInstanceFactory(beanDefinition)
            module.indexPrimaryType(instanceFactory)
            val koinDefinition: KoinDefinition<CropComponentFactory> = KoinDefinition(module, instanceFactory)
            val options: DefinitionOptions<CropComponentFactory>? = null
            koinDefinition.onOptions(options)
        }
        run {
            // This PreviewComponentFactory is app.idphoto.preview's class. The selectfeature
            // factory is registered at the end.
            val definition: Definition<PreviewComponentFactory> = IdPhotoPreviewFactoryDefinition()
            // Keyed by app.idphoto.preview.PreviewComponentFactory; a class with the same simple
            // name in another package would need its own block and key.
            val beanDefinition: BeanDefinition<PreviewComponentFactory> =
                BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    PreviewComponentFactory::class,
                    null,
                    definition,
                    kind,
                    emptyList(),
                )
            val instanceFactory: InstanceFactory<PreviewComponentFactory> = FactoryInstanceFactory(beanDefinition)
            module.indexPrimaryType(instanceFactory)
            val koinDefinition: KoinDefinition<PreviewComponentFactory> = KoinDefinition(module, instanceFactory)
            val options: DefinitionOptions<PreviewComponentFactory>? = null
            koinDefinition.onOptions(options)
        }
        // The entry for removeobject's factory; a second request builds a second factory, so
        // nothing set on one is seen by the other.
        run {
            val definition: Definition<RemoveObjectComponentFactory> = RemoveObjectFactoryDefinition()
            val beanDefinition: BeanDefinition<RemoveObjectComponentFactory> =
                BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    RemoveObjectComponentFactory::class,
                    null,
                    definition,
                    kind,
                    emptyList(),
                )
            val instanceFactory: InstanceFactory<RemoveObjectComponentFactory> = FactoryInstanceFactory(beanDefinition)
            module.indexPrimaryType(instanceFactory)
            val koinDefinition: KoinDefinition<RemoveObjectComponentFactory> = KoinDefinition(module, instanceFactory)
            val options: DefinitionOptions<RemoveObjectComponentFactory>? = null
            koinDefinition.onOptions(options)
        }
        run {
            // This is app.enhance.mainfeatures.MainComponentFactory, a different class from the
            // ChangeBackgroundComponentFactory in the next block.
            val definition: Definition<MainComponentFactory> = MainFeaturesFactoryDefinition()
            val beanDefinition: BeanDefinition<MainComponentFactory> =
                BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    MainComponentFactory::class,
                    null,
                    definition,
                    kind,
                    emptyList(),
                )
            val instanceFactory: InstanceFactory<MainComponentFactory> =
                FactoryInstanceFactory(beanDefinition)
            // Indexed under app.enhance.mainfeatures; app.enhance also supplies
            // EnhancePreviewFactory and SelectFeatureComponentFactory, each under its own key.
            module.indexPrimaryType(instanceFactory)
            val koinDefinition: KoinDefinition<MainComponentFactory> = KoinDefinition(module, instanceFactory)
            val options: DefinitionOptions<MainComponentFactory>? = null
            koinDefinition.onOptions(options)
        }
        run {
            // This is changebackground.ChangeBackgroundComponentFactory, resolved by that exact class.
            val definition: Definition<ChangeBackgroundComponentFactory> = ChangeBackgroundFactoryDefinition()
            // ChangeBackgroundInteractorFactory in this package is not indexed by invoke; only the
            // component factory is registered here.
            val beanDefinition: BeanDefinition<ChangeBackgroundComponentFactory> =
                BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    ChangeBackgroundComponentFactory::class,
                    null,
                    definition,
                    kind,
                    emptyList(),
                )
            val instanceFactory: InstanceFactory<ChangeBackgroundComponentFactory> = FactoryInstanceFactory(beanDefinition)
            module.indexPrimaryType(instanceFactory)
            val koinDefinition: KoinDefinition<ChangeBackgroundComponentFactory> = KoinDefinition(module, instanceFactory)
            val options: DefinitionOptions<ChangeBackgroundComponentFactory>? = null
            koinDefinition.onOptions(options)
        }
        run {
            // This SaveComponentFactory is imported from app.watermark. It is keyed by that
            // class, not by anything in app.enhance.
            val definition: Definition<SaveComponentFactory> = SaveFactoryDefinition()
            // BlurViewModel exposes a SaveComponent from the same app.watermark package; this
            // entry supplies the factory class, not the component.
            val beanDefinition: BeanDefinition<SaveComponentFactory> =
                BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    SaveComponentFactory::class,
                    null,
                    definition,
                    kind,
                    emptyList(),
                )
            // It is fresh on each get, so callers never share a SaveComponentFactory through this
            // entry.
            val instanceFactory: InstanceFactory<SaveComponentFactory> = FactoryInstanceFactory(beanDefinition)
            module.indexPrimaryType(instanceFactory)
            val koinDefinition: KoinDefinition<SaveComponentFactory> = KoinDefinition(module, instanceFactory)
            val options: DefinitionOptions<SaveComponentFactory>? = null
            koinDefinition.onOptions(options)
        }
        // The entry for upscale.UpscaleComponentFactory; removing this block would leave the other
        // twenty-six entries working and make only this class unresolvable.
        run {
            val definition: Definition<UpscaleComponentFactory> = UpscaleFactoryDefinition()
            val beanDefinition: BeanDefinition<UpscaleComponentFactory> =
                BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    UpscaleComponentFactory::class,
                    null,
                    definition,
                    kind,
                    emptyList(),
                )
            val instanceFactory: InstanceFactory<UpscaleComponentFactory> = FactoryInstanceFactory(beanDefinition)
            module.indexPrimaryType(instanceFactory)
            val koinDefinition: KoinDefinition<UpscaleComponentFactory> = KoinDefinition(module, instanceFactory)
            val options: DefinitionOptions<UpscaleComponentFactory>? = null
            koinDefinition.onOptions(options)
        }
        // PhotoPickerFactory from app.photoselect lacks the Component part in its name, but it is
        // registered the same way.
        run {
            val definition: Definition<PhotoPickerFactory> = PhotoPickerFactoryDefinition()
            val beanDefinition: BeanDefinition<PhotoPickerFactory> =
                BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    PhotoPickerFactory::class,
                    null,
                    definition,
                    kind,
                    emptyList(),
                )
            val instanceFactory: InstanceFactory<PhotoPickerFactory> = FactoryInstanceFactory(beanDefinition)
            module.indexPrimaryType(instanceFactory)
            val koinDefinition: KoinDefinition<PhotoPickerFactory> = KoinDefinition(module, instanceFactory)
            val options: DefinitionOptions<PhotoPickerFactory>? = null
            koinDefinition.onOptions(options)
        }
        run {
            // This is app.enhance.selectfeature.SelectFeatureComponentFactory, distinct from the
            // idphoto PreviewComponentFactory above.
            val definition: Definition<SelectFeatureComponentFactory> =
                SelectFeatureFactoryDefinition()
            // This is the last of the twenty-seven entries; after this block invoke returns, and
            // the module holds one mapping per class listed above.
            val beanDefinition: BeanDefinition<SelectFeatureComponentFactory> =
                BeanDefinition(
                    ScopeRegistry.rootScopeQualifier,
                    SelectFeatureComponentFactory::class,
                    null,
                    definition,
                    kind,
                    emptyList(),
                )
            val instanceFactory: InstanceFactory<SelectFeatureComponentFactory> =
                FactoryInstanceFactory(beanDefinition)
            module.indexPrimaryType(instanceFactory)
            val koinDefinition: KoinDefinition<SelectFeatureComponentFactory> =
                KoinDefinition(module, instanceFactory)
            val options: DefinitionOptions<SelectFeatureComponentFactory>? = null
            koinDefinition.onOptions(options)
        }
    }
}

/**
 * Koin keeps its root scope qualifier internal; this is the same qualifier, built from the root
 * scope id.
 */
private val ScopeRegistry.Companion.rootScopeQualifier get() = _q("_root_")
