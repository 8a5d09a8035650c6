/*
 * Renders the share screen: a preview of the saved or re-saved image, a share control chosen by
 * the model's button design, an ad banner, and overlays for loading and error states. State flows
 * in through subscribeAsState, and taps go out as calls on ShareComponent. A ShareClicked event
 * from the component becomes an ACTION_SEND intent inside a system chooser. The chooser reports
 * the picked app as a "share_action" broadcast to ShareResultReceiver, which is registered before
 * the chooser starts so the broadcast has somewhere to land.
 */
package app.share

import android.app.PendingIntent
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import app.R
import app.theme.customColors
import app.theme.optionLabel
import app.ui.shared.Dialog
import app.ui.shared.DialogButton
import app.ui.shared.NavigationIcon
import app.ui.shared.actionToolbar
import app.picture.loadingEffect
import app.picture.getStatusBarHeight
import app.feedback.ads.AdBanner
import app.feedback.ads.VerticalSpacer
import animation.beforeafter.FullScreenCircularProgress
import animation.beforeafter.GradientButton
import animation.beforeafter.ShadowBox
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Its only input is the component. It keeps two pieces of local state: the receiver instance and
 * the measured image size.
 */
@Composable
fun ShareScreen(component: ShareComponent) {
    // Re-collects when the component publishes a new model, so every read of state below sees the
    // latest values.
    val state by component.model.subscribeAsState()
    // Shows the re-saved copy when one exists and falls back to the original save result.
    val painter = rememberAsyncImagePainter(model = state.reSavedUri ?: state.saveResult.galleryUri)
    // Kept across recompositions so the instance registered for a share is the same one that later
    // unregisters itself.
    val receiver = remember { ShareResultReceiver(component) }
    // Captured by the effect on its first run and then used for strings, receiver registration and
    // starting the chooser.
    val context = LocalContext.current
    val events = component.events
    // Cancelled when the screen leaves composition, so the collection launched in it ends with the
    // screen.
    val scope = rememberCoroutineScope()

    // Keyed on Unit, so events are collected once for as long as this screen is in composition.
    DisposableEffect(Unit) {
        // Each ShareClicked builds a fresh send intent, registers the result receiver and starts
        // the chooser, in that order.
        val subscription = events.onEach { event ->
            when (event) {
                is ShareComponent.ShareEvent.ShareClicked -> {
                    val shareText = context.getString(R.string.share_message)
                    val shareUrl = "https://share-link.example/photo"
                    // The message is the resource text, one space, then the fixed link.
                    val shareTextFull = "$shareText $shareUrl"

                    val shareIntent = Intent(Intent.ACTION_SEND).apply {
                        // Only apps that accept image/jpeg with ACTION_SEND match this intent.
                        type = "image/jpeg"
                        putExtra(Intent.EXTRA_TEXT, shareTextFull)
                        putExtra(Intent.EXTRA_STREAM, event.uri)
                        // The app picked may read the image only through this grant.
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        // Sends the intent only to the package the user picked, given by
                        // event.packageName.
                        setPackage(event.packageName)
                    }

                    // This action string must match the one in shareActionIntent below, or the
                    // receiver never sees the broadcast.
                    val intentFilter = IntentFilter("share_action")
                    // Not exported, so only broadcasts from this app reach the receiver.
                    val flags = ContextCompat.RECEIVER_NOT_EXPORTED

                    // Registered before the chooser starts, so the pick is delivered even if it
                    // comes back at once. Every ShareClicked registers the same remembered
                    // instance again.
                    ContextCompat.registerReceiver(context, receiver, intentFilter, flags)

                    // The chooser reports the picked app back through this broadcast
                    val pendingFlags = if (Build.VERSION.SDK_INT >= 34) {
                        // Mutable so the system can add the chosen component to the broadcast
                        // before sending it.
                        PendingIntent.FLAG_MUTABLE
                    } else {
                        // Before API 34 FLAG_UPDATE_CURRENT is added as well. A PendingIntent
                        // already held for request code 0 and this intent keeps its identity but
                        // takes the new extras.
                        PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    }

                    // Scoped to this app's package so the non-exported receiver gets it. Android
                    // 14 and later also reject a mutable PendingIntent that wraps an implicit
                    // intent.
                    val shareActionIntent = Intent("share_action").setPackage(context.packageName)
                    // The chooser title is null, so the system shows its default heading.
                    context.startActivity(
                        Intent.createChooser(
                            shareIntent,
                            null,
                            PendingIntent.getBroadcast(
                                context,
                                0,
                                shareActionIntent,
                                pendingFlags
                            ).intentSender
                        )
                    )
                }
            }
        }.launchIn(scope)

        onDispose {
            // Stops collecting when the screen leaves composition, so later events do not start
            // the chooser with a stale context.
            subscription.cancel()
        }
    }

    // Starts at zero and is updated by the image's onSizeChanged after each layout.
    var imageSize by remember { mutableStateOf(IntSize.Zero) }

    // A Box, so the overlays drawn after the column stack on top of it.
    Box(modifier = Modifier) {
        // Top padding equal to the status bar height keeps the toolbar below the status bar.
        Column(modifier = Modifier.padding(top = getStatusBarHeight())) {
            ShareToolbar(onBack = { component.onBack() })
            // weight(1f) gives the preview all the height left by the toolbar, share control and
            // banner, and the image is centred inside it.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                contentAlignment = Alignment.Center
            ) {
                // ContentScale.Fit keeps the whole image visible at its aspect ratio. The padding
                // comes before the clip, so the 28.dp rounding falls on the inner image box, and
                // onSizeChanged reports that box without the padding.
                Image(
                    painter = painter,
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = 16.dp, end = 16.dp, bottom = 8.dp)
                        .loadingEffect(painter.state is AsyncImagePainter.State.Loading)
                        .clip(RoundedCornerShape(28.dp))
                        .onSizeChanged { imageSize = it },
                    contentScale = ContentScale.Fit
                )
            }

            // Any other design shows no share control at all.
            when (state.buttonDesign) {
                // The Button design draws one wide gradient button and no icon row.
                ShareComponent.ShareButtonDesign.Button -> {
                    // The single button always shares through Other.
                    ShareButton(
                        onClick = { component.shareTo(ShareComponent.ShareTarget.Other) }
                    )
                }
                // component::shareTo passes the tapped ShareTarget straight through.
                ShareComponent.ShareButtonDesign.Icons -> {
                    // The modifier pads the row of icons inside the card, not the card itself.
                    ShareOptions(
                        modifier = Modifier.padding(16.dp),
                        options = state.shareList,
                        onClick = component::shareTo
                    )
                }
                else -> {}
            }

            // The banner sits at the bottom of the column, under whichever share control is shown.
            AdBanner()
        }

        // Drawn after the Column inside the same Box, so the dialog or spinner sits above the
        // whole screen.
        when (state.subState) {
            // A null subState draws no overlay, so the screen stays interactive.
            null -> {}
            ShareComponent.ShareSubState.Error -> {
                // Dismissing from outside and pressing OK both end up in onErrorDismissed.
                Dialog(
                    title = stringResource(R.string.error_title),
                    message = stringResource(R.string.error_message),
                    onDismiss = component::onErrorDismissed,
                    confirmButton = DialogButton(
                        text = stringResource(R.string.ok),
                        onClick = { component.onErrorDismissed() }
                    )
                )
            }
            // A full-screen spinner drawn over everything while the state is Loading.
            ShareComponent.ShareSubState.Loading -> {
                FullScreenCircularProgress()
            }
            else -> {}
        }
    }
}

/**
 * Pill-shaped button: RoundedCornerShape(50) means 50 percent of the shorter side, so a 56.dp-tall
 * button gets 28.dp corners.
 */
@Composable
private fun ShareButton(onClick: () -> Unit) {
    GradientButton(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .heightIn(min = 56.dp),
        shape = RoundedCornerShape(50),
        brush = MaterialTheme.customColors.blueAquaGradient,
        onClick = { onClick() }
    ) {
        Text(text = "", fontSize = 20.sp)
        Spacer(modifier = Modifier.width(12.dp))
        Icon(
            painter = painterResource(R.drawable.ic_share),
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSecondary,
            modifier = Modifier.size(20.dp)
        )
        Spacer(modifier = Modifier.width(6.dp))
        // The label is 22.sp and uses the share string from resources.
        Text(
            text = stringResource(R.string.share),
            fontSize = 22.sp
        )
    }
}

/**
 * A card titled with share_to that holds one clickable icon per target, in list order.
 */
@Composable
private fun ShareOptions(
    modifier: Modifier = Modifier,
    options: List<ShareComponent.ShareTarget>,
    onClick: (ShareComponent.ShareTarget) -> Unit
) {
    // Each option gets an equal share of the width. An empty list leaves only the title.
    ShadowBox(
        elevation = 6.dp,
        modifier = Modifier.fillMaxWidth(),
        backgroundColor = MaterialTheme.customColors.cardBackground
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            VerticalSpacer(16.dp)
            Text(
                text = stringResource(R.string.share_to),
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleMedium
            )
            VerticalSpacer(12.dp)
            // With the five default targets, each column gets one fifth of the padded row width.
            Row(modifier = modifier) {
                options.forEach { option ->
                    Column(
                        modifier = Modifier.weight(1f),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Color.Unspecified keeps the icon's own colours. Clip comes before
                        // clickable, so the 48.dp touch ripple stays circular.
                        Icon(
                            painter = painterResource(option.iconRes),
                            contentDescription = null,
                            modifier = Modifier
                                .size(48.dp)
                                .clip(CircleShape)
                                .clickable { onClick(option) },
                            tint = Color.Unspecified
                        )
                        Spacer(modifier = Modifier.height(6.dp))
                        // The label comes from the target's nameRes resource, not from its label
                        // field.
                        Text(
                            text = stringResource(option.nameRes),
                            color = MaterialTheme.colorScheme.onSurface,
                            style = MaterialTheme.typography.optionLabel
                        )
                    }
                }
            }
        }
    }
}

/**
 * Builds the share toolbar with a back arrow and the share title.
 */
@Composable
private fun ShareToolbar(onBack: () -> Unit) {
    // Remembered without a key, so the icon keeps the onBack passed on the first composition.
    val navigationIcon = remember {
        NavigationIcon(
            iconRes = R.drawable.ic_arrow_back,
            onClick = { onBack() }
        )
    }
    // The title comes from the share_title resource. The remembered icon handles back presses.
    actionToolbar(
        title = stringResource(R.string.share_title),
        navigationIcon = navigationIcon
    )
}
