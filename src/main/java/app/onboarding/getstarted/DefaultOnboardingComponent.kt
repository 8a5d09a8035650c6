/*
 * Runs the notification-permission step of onboarding. On Android 13 and above, if the permission
 * is missing, it logs an analytics event and emits a request event for the screen to act on.
 * Otherwise it advances at once through onNextClicked. When the screen reports the dialog's
 * answer, the component stores it as an analytics property and then advances. It also logs a page
 * view on each lifecycle start, and it runs coroutines in a scope created from the component
 * context.
 */
package app.onboarding.getstarted

import android.Manifest
import android.os.Build
import analytics2.Analytics
import app.feedback.ads.PermissionChecker
import app.onboarding.getstarted.OnboardingComponent.Event
import app.picture.createScope
import com.arkivanov.essenty.lifecycle.Lifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import com.arkivanov.decompose.ComponentContext
import kotlinx.coroutines.flow.Flow

class DefaultOnboardingComponent(
    componentContext: ComponentContext,
    private val analytics: Analytics,
    private val onNextClicked: () -> Unit,
    private val permissionChecker: PermissionChecker,
) : ComponentContext by componentContext,
    OnboardingComponent,
    CoroutineScope by componentContext.createScope() {

    /**
     * No replay and no buffer: emit suspends until current collectors receive the event, and with
     * no collector the event is dropped.
     */
    private val permissionEvents = MutableSharedFlow<Event>()
    override val events: Flow<Event> = permissionEvents

    init {
        lifecycle.subscribe(
            object : Lifecycle.Callbacks {
                override fun onStart() {
                    analytics.trackEvent("view Onboarding") {
                        put("page", 1)
                    }
                }
            },
        )
    }

    override fun requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            !permissionChecker.hasPermission(Manifest.permission.POST_NOTIFICATIONS)
        ) {
            // Emitting inside launch keeps the caller non-suspending.
            launch {
                analytics.trackEvent("view Notifications permission")
                permissionEvents.emit(Event.RequestNotificationsPermission)
            }
        } else {
            onNextClicked()
        }
    }

    override fun onPermissionResult(granted: Boolean) {
        analytics.setProperty { put("Pushes allowed", granted) }
        onNextClicked()
    }
}
