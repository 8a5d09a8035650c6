/*
 * Contract between the onboarding pager UI and its component: read the page state and report page
 * changes.
 */
package app.onboarding.compare

import kotlinx.coroutines.flow.StateFlow

/**
 * The before/after pager's component: pages is the page the pager shows, onPageChanged is Next
 * pressed on the given page.
 */
interface OnboardingCompareComponent {
    val pages: StateFlow<Int>

    fun onPageChanged(page: Int)
}
