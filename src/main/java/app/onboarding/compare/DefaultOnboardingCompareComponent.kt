/*
 * Drives the before/after onboarding pager. onPageChanged either hands over through onNextClicked
 * on the last page, or logs a view event and publishes the next value. A lifecycle observer logs
 * the current page again on every start. The stored page value and the analytics numbering share
 * one offset scheme, so a change to one must follow the other.
 */
package app.onboarding.compare

import analytics2.Analytics
import app.picture.createScope
import com.arkivanov.decompose.ComponentContext
import com.arkivanov.essenty.lifecycle.Lifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class DefaultOnboardingCompareComponent(
    componentContext: ComponentContext,
    private val analytics: Analytics,
    private val onNextClicked: () -> Unit
) : OnboardingCompareComponent, ComponentContext by componentContext, CoroutineScope by createScope(componentContext) {

    /**
     * Holds the current page index plus one. It stays 0 until the first page change.
     */
    private val mutablePages = MutableStateFlow(0)
    override val pages: StateFlow<Int> = mutablePages

    init {
        // The observer is registered during construction, so the first onStart already reaches it.
        registerLifecycleObserver()
    }

    override fun onPageChanged(page: Int) {
        // Leaving the last page hands over to the next step
        if (page + 1 == 5) {
            onNextClicked()
        } else {
            analytics.trackEvent("view Onboarding") {
                // Page 0 reports 3 and stores 1. Page 4 hands over without reporting.
                params("page", page + 3)
            }
            // emit is a suspend function, so it is launched in the component's scope instead of
            // being called inline.
            launch { mutablePages.emit(page + 1) }
        }
    }

    private fun registerLifecycleObserver() {
        // Keep tracking on every start, not only the first one
        val unsubscribeOnStart = false

        lifecycle.subscribe(object : Lifecycle.Callbacks {
            override fun onStart() {
                if (unsubscribeOnStart) {
                    lifecycle.unsubscribe(this)
                }
                analytics.trackEvent("view Onboarding") {
                    // The stored value is the index plus one, so adding 2 matches the page + 3
                    // sent on change. Index 1 reports 4 both times.
                    params("page", pages.value + 2)
                }
            }
        })
    }
}
