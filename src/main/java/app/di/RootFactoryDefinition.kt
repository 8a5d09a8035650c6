/*
 * Assembles the RootComponentFactory from fourteen scope-resolved dependencies: settings,
 * connectivity, permission, paywall, notification and account services, plus the onboarding,
 * enhance, settings-flow, paywall, web-view and rating factories. Requesting it pulls in
 * OnboardingFactoryDefinition and MainFlowFactoryDefinition, and through them most of the other
 * definitions here, so every one of those types must be registered in the scope.
 */
package app.di

import analytics2.Analytics
import app.feedback.ads.PermissionChecker
import app.gallery.AccountState
import app.image.process.ConnectivityMonitor
import app.enhance.EnhanceComponentFactory
import app.notifications.NotificationScheduler
import app.onboarding.OnboardingComponentFactory
import app.paywall.PaywallComponentFactory
import app.rating.RateComponentFactory
import app.root.RootComponentFactory
import webview.WebViewComponentFactory
import app.settings.SettingsFacade
import settingsflow.SettingsFlowComponentFactory
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.util.products.PaywallRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class RootFactoryDefinition: (Scope, ParametersHolder) -> RootComponentFactory
{
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): RootComponentFactory
    {
        // PaywallTracker is written with its package because it is not imported; the call order
        // must match the constructor, and any type without a definition makes the whole root
        // lookup throw.
        return RootComponentFactory(scope.get<SettingsFacade>(), scope.get<OnboardingComponentFactory>(), scope.get<EnhanceComponentFactory>(), scope.get<SettingsFlowComponentFactory>(), scope.get<PaywallComponentFactory>(), scope.get<WebViewComponentFactory>(), scope.get<RateComponentFactory>(), scope.get<ConnectivityMonitor>(), scope.get<Analytics>(), scope.get<PermissionChecker>(), scope.get<PaywallRepository>(), scope.get<app.paywall.PaywallTracker>(), scope.get<NotificationScheduler>(), scope.get<AccountState>())
    }
}
