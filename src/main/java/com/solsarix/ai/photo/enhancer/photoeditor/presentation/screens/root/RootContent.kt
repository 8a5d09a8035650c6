/*
 * Renders the root component. It subscribes to the model, collects one-shot events while on
 * screen, and draws the current child of the navigation stack with a fade plus scale transition.
 * Over that child it can draw a blocking dialog driven by the model's flags. Events and dialog
 * buttons either call back into the component or act on the hosting activity directly, by
 * finishing it or opening the Play Store page.
 */
package com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.root

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.core.content.ContextCompat
import com.arkivanov.decompose.extensions.compose.stack.Children
import com.arkivanov.decompose.extensions.compose.stack.animation.fade
import com.arkivanov.decompose.extensions.compose.stack.animation.plus
import com.arkivanov.decompose.extensions.compose.stack.animation.scale
import com.arkivanov.decompose.extensions.compose.stack.animation.stackAnimation
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import app.ui.shared.Dialog
import app.ui.shared.DialogButton
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.EnhanceContent
import app.picture.findActivity
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.onboarding.OnboardingContent
import app.paywall.PaywallScreen
import app.rating.RateScreen
import app.res.DrawableIds
import app.res.StringIds
import webview.WebViewScreen
import settingsflow.SettingsFlowContent

@Composable fun RootContent(
    component: RootComponent,
    modifier: Modifier = Modifier,
) {
    // Delegated through subscribeAsState, so each new RootModel triggers recomposition and the
    // dialog checks below read the latest flags.
    val model by component.model.subscribeAsState()
    val context = LocalContext.current
    val events = component.events
    val scope = rememberCoroutineScope()

    // Keyed on Unit, so collection starts once when RootContent enters composition and is not
    // restarted on recomposition. onDispose cancels the job so that events stop being handled
    // after the content leaves.
    DisposableEffect(Unit) {
        val job = events.onEach { event ->
            when (event) {
                RootComponent.RootEvent.Finish -> context.findActivity().finish()
                RootComponent.RootEvent.GooglePlay -> openPlayStore(context)
            }
        }.launchIn(scope)

        onDispose { job.cancel() }
    }

    // fade() + scale() combines both animations for each push or pop of the stack.
    Children(
        stack = component.stack,
        modifier = modifier,
        animation = stackAnimation(fade() + scale()),
    ) { child ->
        when (val instance = child.instance) {
            // The splash screen shows no dialogs on top of it
            RootComponent.Child.SplashScreen -> return@Children

            is RootComponent.Child.OnboardingChild -> OnboardingContent(instance.component)

            is RootComponent.Child.EnhanceChild -> EnhanceContent(instance.component)

            is RootComponent.Child.SettingsChild -> SettingsFlowContent(instance.component)

            is RootComponent.Child.PaywallChild -> PaywallScreen(instance.component)

            is RootComponent.Child.WebViewChild -> WebViewScreen(instance.component)

            is RootComponent.Child.RateChild -> RateScreen(instance.component, Modifier.fillMaxSize())
        }
        // The dialogs are placed inside the child lambda after the screen, so they are drawn over
        // it. Because forceUpdateDialog is checked first, only the force-update dialog appears
        // when both flags are true.
        if (model.forceUpdateDialog) {
            // Confirm and exit go through the component, but dismissing finishes the activity
            // directly without calling the component.
            Dialog(
                title = stringResource(StringIds.forceUpdateTitle),
                message = stringResource(StringIds.forceUpdateMessage),
                confirmButton = DialogButton(
                    text = stringResource(StringIds.forceUpdateConfirm),
                    onClick = component::onDialogConfirm,
                ),
                secondaryButton = DialogButton(
                    text = stringResource(StringIds.exit),
                    onClick = component::finish,
                ),
                icon = DrawableIds.forceUpdateIcon,
                onDismiss = { context.findActivity().finish() },
            )
        } else if (model.fullStorageDialog) {
            // Offers only a Close button, and both it and dismissal finish the activity rather
            // than notifying the component.
            Dialog(
                title = stringResource(StringIds.fullStorageTitle),
                message = stringResource(StringIds.fullStorageMessage),
                confirmButton = DialogButton(
                    text = stringResource(StringIds.close),
                    onClick = { context.findActivity().finish() },
                ),
                icon = DrawableIds.fullStorageIcon,
                onDismiss = { context.findActivity().finish() },
            )
        }
    }
}

/**
 * Opens the store listing for this app by using its own packageName as the id query parameter.
 * RootContent calls it when the component emits GooglePlay.
 */
fun openPlayStore(context: Context) {
    val intent = Intent(Intent.ACTION_VIEW).apply {
        data = Uri.parse("https://play.google.com/store/apps/details?id=${context.packageName}")
    }
    ContextCompat.startActivity(context, intent, null)
}
