package app.di

import app.onboarding.getstarted.OnboardingComponentFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin definition for OnboardingComponentFactory; p2 is unused, so lookup parameters have no
 * effect.
 */
class Definition09 : Function2<Scope, ParametersHolder, OnboardingComponentFactory> {
    override fun invoke(
        p1: Scope, p2: ParametersHolder
    ): OnboardingComponentFactory {
        // Both dependencies resolve by the constructor's parameter types from the scope.
        return OnboardingComponentFactory(
            p1.get(),
            p1.get()
        )
    }
}
