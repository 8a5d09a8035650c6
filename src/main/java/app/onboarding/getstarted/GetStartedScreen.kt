/*
 * Renders the get-started screen: a themed image filling the spare height, an auto-sized title and
 * a gradient button. The button hands the decision to the component. On Android 13 and above, the
 * screen listens to the component's events and opens the system notification dialog. It then feeds
 * the user's answer back through onPermissionResult, so the component owns the flow and the screen
 * only performs the permission request, which has to come from the UI.
 */
package app.onboarding.getstarted

import android.os.Build
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import animation.beforeafter.AutoSizeText
import animation.beforeafter.FontSizeRange
import animation.beforeafter.GradientButton
import app.picture.rememberThemedPainter
import app.picture.setSystemBarIconsColor
import app.res.DrawableIds
import app.res.StringIds
import app.theme.SystemBarState
import app.theme.getCustomColors
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberPermissionState
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun GetStartedScreen(component: OnboardingComponent) {
    setSystemBarIconsColor(
        SystemBarState.DarkBar(true),
    )

    // The same API 33 check as in the component. On older devices the component never emits and
    // simply advances, so no permission state or listener is needed.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // Accompanist remembers the POST_NOTIFICATIONS state and invokes onPermissionResult with
        // the granted flag when the system dialog returns.
        val permissionState =
            rememberPermissionState(
                android.Manifest.permission.POST_NOTIFICATIONS,
                component::onPermissionResult,
            )
        val events = component.events
        val scope = rememberCoroutineScope()
        // Launches the system permission dialog whenever the component requests it
        DisposableEffect(Unit) {
            // Keyed on Unit, so collection starts once on first composition rather than on every
            // recomposition. onDispose cancels it, and events emitted while the screen is out of
            // composition reach no collector.
            val job = events.onEach { event ->
                when (event) {
                    OnboardingComponent.Event.RequestNotificationsPermission -> {
                        permissionState.launchPermissionRequest()
                    }
                }
            }.launchIn(scope)
            onDispose { job.cancel() }
        }
    }

    Column(
        Modifier.systemBarsPadding(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // weight(1f) gives the image all vertical space left after the title and button.
        Image(
            rememberThemedPainter(DrawableIds.GET_STARTED_IMAGE),
            contentDescription = null,
            modifier = Modifier.weight(1f).fillMaxWidth(),
        )

        AutoSizeText(
            text = stringResource(StringIds.GET_STARTED_TITLE),
            fontSizeRange = FontSizeRange(16.sp, MaterialTheme.typography.headlineLarge.fontSize, 2.sp),
            modifier = Modifier.padding(16.dp),
            textAlign = TextAlign.Center,
            maxLines = 2,
            style = MaterialTheme.typography.headlineLarge,
            color = MaterialTheme.colorScheme.onSurface,
        )

        // The click does not advance by itself. The component either requests the permission or
        // calls onNextClicked directly.
        GradientButton(
            brush = MaterialTheme.getCustomColors().buttonGradient,
            onClick = {
                component.requestNotificationPermission()
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp, bottom = 60.dp)
                .heightIn(min = 56.dp),
        ) {
            Text(
                stringResource(StringIds.GET_STARTED_BUTTON),
                color = MaterialTheme.colorScheme.onPrimary,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.labelLarge,
            )
        }
    }
}
