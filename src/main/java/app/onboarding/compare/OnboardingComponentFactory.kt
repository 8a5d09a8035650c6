/*
 * Builds onboarding compare components, giving each new DefaultOnboardingCompareComponent this
 * factory's shared Analytics instance.
 */
package app.onboarding.compare

import analytics2.Analytics
import com.arkivanov.decompose.ComponentContext

class OnboardingComponentFactory(
    private val analytics: Analytics
) {
    /**
     * Creates a fresh component on every call, passing the caller's context and onNextClicked
     * callback through unchanged.
     */
    fun createComponent(
        componentContext: ComponentContext,
        onNextClicked: () -> Unit
    ): OnboardingCompareComponent = DefaultOnboardingCompareComponent(
        componentContext = componentContext,
        analytics = analytics,
        onNextClicked = onNextClicked
    )
}
