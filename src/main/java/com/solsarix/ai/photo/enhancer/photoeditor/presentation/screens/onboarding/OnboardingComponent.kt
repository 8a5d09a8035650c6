/*
 * Exposes onboarding as a navigable stack whose entries wrap either the get-started page or the
 * comparison page.
 */
package com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.onboarding

import com.arkivanov.decompose.router.stack.ChildStack
import com.arkivanov.decompose.value.Value
import app.onboarding.compare.OnboardingCompareComponent
import app.onboarding.getstarted.OnboardingComponent as GetStartedComponent

interface OnboardingComponent {
    /**
     * Observable stack; its active child is the page currently shown.
     */
    val childStack: Value<ChildStack<*, Child>>

    sealed class Child {
        class GetStartedChild(val component: GetStartedComponent) : Child()
        class CompareChild(val component: OnboardingCompareComponent) : Child()
    }
}
