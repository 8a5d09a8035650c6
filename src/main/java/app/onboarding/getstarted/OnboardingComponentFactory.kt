/*
 * Builds a DefaultOnboardingComponent from a given component context and onNextClicked callback,
 * supplying the Analytics and PermissionChecker this factory was constructed with.
 */
package app.onboarding.getstarted

import analytics2.Analytics
import app.feedback.ads.PermissionChecker
import com.arkivanov.decompose.ComponentContext

class OnboardingComponentFactory(private val analytics: Analytics, private val permissionChecker: PermissionChecker) {

    fun create(
        componentContext: ComponentContext,
        onNextClicked: () -> Unit,
    ): OnboardingComponent =
        DefaultOnboardingComponent(
            componentContext,
            analytics,
            onNextClicked,
            permissionChecker,
        )

}
