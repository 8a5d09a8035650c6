/*
 * Supplies the OnboardingComponentFactory from app.onboarding.compare, whose only dependency is
 * the scope's Analytics; call parameters are ignored.
 */
package app.di

import analytics2.Analytics
import app.onboarding.compare.OnboardingComponentFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class CompareOnboardingFactoryDefinition: (Scope, ParametersHolder) -> OnboardingComponentFactory
{
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): OnboardingComponentFactory
    {
        // The same simple name exists in app.onboarding, so callers must import this package's
        // type.
        return OnboardingComponentFactory(scope.get<Analytics>())
    }
}
