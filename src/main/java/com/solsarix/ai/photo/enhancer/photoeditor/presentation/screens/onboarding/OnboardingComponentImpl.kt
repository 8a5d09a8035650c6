/*
 * Drives the two-page onboarding flow with a Decompose child stack. The stack starts at
 * GetStarted, and that page's next callback pushes BeforeAfter. The comparison page's next
 * callback records onboarding as passed in the repository, then invokes the caller's callback that
 * opens the main screen. Each child component comes from its injected factory and receives the
 * child's own context plus a callback into this class.
 */
package com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.onboarding

import android.os.Parcelable
import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.router.stack.ChildStack
import com.arkivanov.decompose.router.stack.StackNavigation
import com.arkivanov.decompose.router.stack.childStack
import com.arkivanov.decompose.router.stack.push
import com.arkivanov.decompose.value.Value
import app.onboarding.compare.OnboardingCompareComponent
import app.onboarding.compare.OnboardingComponentFactory as OnboardingCompareComponentFactory
import app.onboarding.getstarted.OnboardingComponent as GetStartedComponent
import app.onboarding.getstarted.OnboardingComponentFactory
import app.gallery.ImageRepository
import app.picture.createScope
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize

internal class OnboardingComponentImpl(
    componentContext: ComponentContext,
    private val getStartedFactory: OnboardingComponentFactory,
    private val onboardingCompareFactory: OnboardingCompareComponentFactory,
    private val repository: ImageRepository,
    private val openEnhanceClicked: () -> Unit,
) : OnboardingComponent, ComponentContext by componentContext {
    private val navigation = StackNavigation<Config>()
    /**
     * Scope in which onCompareEnd launches the repository write.
     */
    private val scope = createScope()

    /**
     * With handleBackButton true, back on BeforeAfter pops to GetStarted; on GetStarted, the only
     * entry, back is not consumed by this stack.
     */
    override val childStack: Value<ChildStack<*, OnboardingComponent.Child>> = childStack(
        source = navigation,
        serializer = null,
        initialConfiguration = Config.GetStarted,
        handleBackButton = true,
        childFactory = ::child,
    )

    /**
     * Maps each configuration to its child; the exhaustive when over the sealed Config forces a
     * branch for any new page.
     */
    private fun child(config: Config, componentContext: ComponentContext): OnboardingComponent.Child {
        return when (config) {
            Config.BeforeAfter -> OnboardingComponent.Child.CompareChild(createCompare(componentContext))
            Config.GetStarted -> OnboardingComponent.Child.GetStartedChild(createGetStarted(componentContext))
        }
    }

    private fun createGetStarted(componentContext: ComponentContext): GetStartedComponent = getStartedFactory.create(
        componentContext = componentContext,
        onNextClicked = ::onGetStartedClick,
    )

    private fun onGetStartedClick() {
        // Push, not replace, keeps GetStarted under BeforeAfter so back returns to it.
        navigation.push(Config.BeforeAfter)
    }

    private fun createCompare(componentContext: ComponentContext): OnboardingCompareComponent = onboardingCompareFactory.createComponent(
        componentContext = componentContext,
        onNextClicked = ::onCompareEnd,
    )

    /**
     * Next on the last page: the passed-onboarding flag is written first, so the next start skips
     * onboarding, then the main screen opens.
     */
    private fun onCompareEnd() {
        scope.launch {
            repository.markOnboardingPassed()
            openEnhanceClicked()
        }
    }

    /**
     * Configurations are Parcelable, but the stack is built without a serializer, so it is not
     * saved: after the process is recreated onboarding starts again at GetStarted.
     */
    sealed interface Config : Parcelable {

        /**
         * Objects, so each config carries no data and every reference to it is the same instance.
         */
        @Parcelize
        object GetStarted : Config

        @Parcelize
        object BeforeAfter : Config
    }
}
