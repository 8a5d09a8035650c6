/*
 * Builds the top-level onboarding factory from two child onboarding factories that share a simple
 * name, plus one further dependency whose type comes from the constructor.
 */
package app.di

import app.onboarding.OnboardingComponentFactory
import app.onboarding.getstarted.OnboardingComponentFactory as GetStartedComponentFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class OnboardingFactoryDefinition: (Scope, ParametersHolder) -> OnboardingComponentFactory
{
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): OnboardingComponentFactory
    {
        // The first type is written in full because the imported simple name already means the
        // app.onboarding type; the bare get() on the third argument takes its type from that
        // constructor parameter by inference.
        return OnboardingComponentFactory(scope.get<app.onboarding.compare.OnboardingComponentFactory>(), scope.get<GetStartedComponentFactory>(), scope.get())
    }
}
