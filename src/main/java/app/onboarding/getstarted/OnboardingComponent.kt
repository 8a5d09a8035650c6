package app.onboarding.getstarted

import vj.x_2

/**
 * Single event stream that the screen collects to launch the system permission dialog.
 */
interface OnboardingComponent {
    val events: x_2<Event>

    fun requestNotificationPermission()

    fun onPermissionResult(granted: Boolean)

    sealed class Event {
        data object RequestNotificationsPermission : Event()
    }
}
