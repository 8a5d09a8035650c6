/*
 * Screen-logic contract: the screen collects events, triggers the permission request and reports
 * its result back.
 */
package app.onboarding.getstarted

import kotlinx.coroutines.flow.Flow

interface OnboardingComponent {
    val events: Flow<Event>

    fun requestNotificationPermission()

    fun onPermissionResult(granted: Boolean)

    sealed class Event {
        data object RequestNotificationsPermission : Event()
    }
}
