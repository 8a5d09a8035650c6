/*
 * Draws the save screen's overlays from a SaveComponent and its SaveModel: a `when` over
 * savingState picks either a full-screen spinner or one dialog, and each button forwards to a
 * component callback. While this content is in composition, it also collects the component's
 * permission events and turns each one into a system storage-permission prompt, an app-settings
 * launch or a status report back to the component. The save unlock dialog and the watermark unlock
 * dialog share PaywallAdContent as their body, with a paywall button on top and an ad button
 * below. No state is kept here; everything comes from the component and the model passed in.
 */
package app.watermark

import android.Manifest
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.picture.findActivity
import app.rating.RateComponent
import app.rating.RateScreen
import app.res.StringIds
import app.theme.customColors
import app.ui.shared.Dialog
import app.ui.shared.DialogButton
import gallery.openAppSettings
import animation.beforeafter.FullScreenCircularProgress
import animation.beforeafter.GradientButton
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberPermissionState
import com.google.accompanist.permissions.shouldShowRationale
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.OutlineProgressButton
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.watermark.SaveComponent.DialogState
import app.watermark.SaveComponent.Command
import app.watermark.SaveComponent.PermissionEvent

/**
 * Stacks a centered title, a gradient button wired to onTopButtonClick and an outline progress
 * button wired to onBottomButtonClick. Clicks are passed through unchanged, so which command they
 * unlock is fixed by the lambdas the caller builds.
 */
@Composable
fun PaywallAdContent(
    title: String,
    isAdLoading: Boolean,
    topButtonText: String,
    bottomButtonText: String,
    onTopButtonClick: () -> Unit,
    onBottomButtonClick: () -> Unit
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = title,
            color = MaterialTheme.colorScheme.onSurface,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.headlineSmall
        )

        // The top button fills the width at 56dp high. The 16dp above and 12dp below set its gap
        // to the title and to the ad button.
        GradientButton(
            modifier = Modifier
                .padding(top = 16.dp, bottom = 12.dp)
                .height(56.dp)
                .fillMaxWidth(),
            brush = MaterialTheme.customColors.primary,
            onClick = onTopButtonClick
        ) {
            Text(
                text = topButtonText,
                color = MaterialTheme.colorScheme.onPrimary,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.labelLarge
            )
        }

        // The ad button gets the `isAdLoading` flag as given by the caller: it shows the ad loading.
        OutlineProgressButton(Modifier, onBottomButtonClick, isAdLoading, bottomButtonText, null)
    }
}

/**
 * On dismiss, it reads the rating held in the rate component's model at that moment and passes it,
 * possibly null, to onRateDismiss. What the rating screen shows does not change that value.
 */
@Composable
private fun RatingDialog(
    component: RateComponent,
    onRateDismiss: (Int?) -> Unit,
) {
    Dialog(
        padding = 16.dp,
        onDismiss = { onRateDismiss(component.model.value.rating) },
        content = {
            RateScreen(component = component)
        },
        dismissOnBack = true
    )
}

/**
 * Fills PaywallAdContent with the watermark strings. The confirm action goes to the top button and
 * the watch action to the ad button.
 */
@Composable
private fun RemoveWatermarkDialog(
    isAdLoading: Boolean,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    onWatch: () -> Unit
) {
    // The remember calls are keyed on onConfirm and onWatch, so the wrapper lambdas are rebuilt
    // only when the caller passes new callbacks.
    Dialog(
        onDismiss = onDismiss,
        content = {
            val title = stringResource(StringIds.removeWatermarkTitle)
            val topText = stringResource(StringIds.removeWatermarkButton)
            val bottomText = stringResource(StringIds.removeWatermarkAdButton)
            val onTop = remember(onConfirm) { { onConfirm() } }
            val onBottom = remember(onWatch) { { onWatch() } }
            PaywallAdContent(title, isAdLoading, topText, bottomText, onTop, onBottom)
        },
        dismissOnBack = true
    )
}

/**
 * Shows one overlay for the current savingState and runs the permission flow the component asks
 * for through its events.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun SavingContent(
    component: SaveComponent,
    state: SaveComponent.SaveModel
) {
    // The context is captured once and used later by openAppSettings and by findActivity in the
    // two ad-unlock callbacks.
    val context = LocalContext.current
    // The granted flag from the system prompt goes straight to onPermissionPromptResult. Nothing else in this
    // file sees it.
    val permissionState = rememberPermissionState(
        permission = Manifest.permission.WRITE_EXTERNAL_STORAGE,
        onPermissionResult = { isGranted -> component.onPermissionPromptResult(isGranted) }
    )

    // Handle permission-related events
    val events = component.events
    // This scope lives as long as the composition. The collector launched in it therefore stops
    // with this content, and it also stops when onDispose cancels the job.
    val scope = rememberCoroutineScope()
    // The Unit key runs this block only when the content enters composition, not on each
    // recomposition. Without it, a new collector would start on each recomposition and each event
    // would be handled more than once.
    DisposableEffect(Unit) {
        val job = events.onEach { event ->
            when (event) {
                is PermissionEvent.RequestPermission -> {
                    // With no rationale needed, the system prompt is launched, and its answer
                    // reaches the component through onPermissionPromptResult. When a rationale is
                    // needed, no prompt is shown and the current status goes to onPermissionResult
                    // instead.
                    if (!permissionState.status.shouldShowRationale) {
                        permissionState.launchPermissionRequest()
                    } else {
                        component.onPermissionResult(permissionState.status)
                    }
                }

                is PermissionEvent.OpenSettings -> openAppSettings(context)
                is PermissionEvent.CheckPermission -> {
                    // CheckPermission never prompts. It only reports the current status, such as
                    // after the user returns from the settings screen opened by OpenSettings.
                    component.onPermissionResult(permissionState.status)
                }
            }
        }.launchIn(scope)
        // Cancelling here means events emitted after this content leaves composition are not
        // handled by it.
        onDispose { job.cancel() }
    }
    // savingState is nullable and a new state replaces the overlay on the next recomposition.
    // Error and NetworkError both retry through onTryAgainClicked. Only NetworkError adds a Close
    // button, and it does not set dismissOnBack.
    when (val dialogState = state.savingState) {
        is DialogState.Loading -> FullScreenCircularProgress()
        is DialogState.Error -> Dialog(
            title = stringResource(StringIds.errorTitle),
            message = stringResource(StringIds.errorMessage),
            onDismiss = { component.clearDialog() },
            confirmButton = DialogButton(
                text = stringResource(StringIds.retry),
                onClick = { component.onTryAgainClicked() }
            ),
            dismissOnBack = true
        )

        is DialogState.NetworkError -> Dialog(
            title = stringResource(StringIds.networkErrorTitle),
            message = stringResource(StringIds.networkErrorMessage),
            onDismiss = { component.clearDialog() },
            confirmButton = DialogButton(
                text = stringResource(StringIds.retry),
                onClick = { component.onTryAgainClicked() }
            ),
            secondaryButton = DialogButton(
                text = stringResource(StringIds.close),
                onClick = { component.clearDialog() }
            ),
        )

        is DialogState.ExitDialog -> Dialog(
            title = stringResource(StringIds.exitTitle),
            message = stringResource(StringIds.exitMessage),
            onDismiss = { component.clearDialog() },
            confirmButton = DialogButton(
                text = stringResource(StringIds.quit),
                onClick = { component.onQuitClicked() }
            ),
            secondaryButton = DialogButton(
                text = stringResource(StringIds.cancel),
                onClick = { component.clearDialog() }
            )
        )

        is DialogState.SaveDialog -> Dialog(
            onDismiss = { component.onUnlockPopupCancelled(Command.Save) },
            content = {
                PaywallAdContent(
                    stringResource(StringIds.saveTitle),
                    dialogState.isAdLoading,
                    stringResource(StringIds.saveButton),
                    stringResource(StringIds.saveAdButton),
                    { component.onUnlockWithPaywall(Command.Save) },
                    { component.onUnlockWithAd(context.findActivity(), Command.Save) }
                )
            },
            dismissOnBack = true
        )

        is DialogState.PermissionRationale -> Dialog(
            title = stringResource(
                StringIds.permissionRationale,
                stringResource(StringIds.permissionRationaleArg)
            ),
            onDismiss = { component.clearDialog() },
            confirmButton = DialogButton(
                text = stringResource(StringIds.openSettings),
                onClick = { component.onOpenSettingsClicked() }
            ),
            dismissOnBack = true,
            image = {}
        )

        is DialogState.RateDialog -> RatingDialog(
            component = component.rateController,
            onRateDismiss = { rating -> component.onRateDialogClosed(rating) })

        is DialogState.WatermarkDialog -> {
            // This uses the same three component callbacks as the save dialog, but with
            // Command.Watermark instead of Command.Save. The command is what lets the component
            // tell the two unlock flows apart.
            RemoveWatermarkDialog(
                isAdLoading = dialogState.isAdLoading,
                onDismiss = { component.onUnlockPopupCancelled(Command.Watermark) },
                onConfirm = { component.onUnlockWithPaywall(Command.Watermark) },
                onWatch = {
                    component.onUnlockWithAd(context.findActivity(), Command.Watermark)
                }
            )
        }

        // A null state draws nothing, so neither a spinner nor a dialog covers the screen.
        null -> {}
    }
}
