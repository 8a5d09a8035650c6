/*
 * Builds the onboarding component by passing the two nested screen factories, the image repository
 * and the enhance callback into OnboardingComponentImpl. It holds only these injected
 * dependencies.
 */
package app.onboarding

import app.onboarding.compare.OnboardingComponentFactory as OnboardingCompareComponentFactory
import app.onboarding.getstarted.OnboardingComponentFactory as GetStartedComponentFactory
import app.gallery.ImageRepository
import com.arkivanov.decompose.ComponentContext
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.onboarding.OnboardingComponent
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.onboarding.OnboardingComponentImpl

class OnboardingComponentFactory(
    private val onboardingCompareFactory: OnboardingCompareComponentFactory,
    private val getStartedFactory: GetStartedComponentFactory,
    private val repository: ImageRepository,
) {
    /**
     * Every call returns a new component tied to the given componentContext.
     */
    fun create(componentContext: ComponentContext, openEnhanceClicked: () -> Unit): OnboardingComponent =
        OnboardingComponentImpl(componentContext, getStartedFactory, onboardingCompareFactory, repository, openEnhanceClicked)
}
