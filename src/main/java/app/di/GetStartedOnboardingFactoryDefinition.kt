/*
 * Builds the OnboardingComponentFactory for app.onboarding.getstarted from two dependencies in the
 * Koin scope.
 */
package app.di

import app.onboarding.getstarted.OnboardingComponentFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin definition for OnboardingComponentFactory; lookup parameters are unused, so they have no
 * effect.
 */
class GetStartedOnboardingFactoryDefinition : Function2<Scope, ParametersHolder, OnboardingComponentFactory> {
    /**
     * Each call returns a new factory. If either dependency lacks a definition, the lookup throws
     * and nothing is built.
     */
    override fun invoke(
        scope: Scope, parameters: ParametersHolder
    ): OnboardingComponentFactory {
        // Both dependencies resolve by the constructor's parameter types from the scope.
        return OnboardingComponentFactory(
            scope.get(),
            scope.get()
        )
    }
}
