/*
 * Renders the preview screen for a picked image: it subscribes to the component's model and draws
 * a toolbar, a body chosen by the enhance mode, the bottom purchase and ad actions, an upload
 * overlay and an ad banner. Data flows one way: the model decides what is drawn, and every tap
 * goes back to the component, often with the activity found from the context at tap time. One
 * bottomContent lambda is built in PreviewImageScreen and handed to whichever mode body is shown,
 * so every mode gets the same action buttons. An events flow is collected while the screen is
 * composed, so the component can ask for an interstitial and get the activity back through
 * onEnhanceClick.
 */
package com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import animation.beforeafter.GradientButton
import animation.beforeafter.ShadowBox
import animation.beforeafter.ZoomBox
import app.feedback.ads.AdBanner
import app.idphoto.preview.IDPhotoContent
import app.picture.condition
import app.picture.findActivity
import app.picture.loadingEffect
import app.picture.noRippleClickable
import app.picture.aspectRatioModifier
import app.picture.setSystemBarIconsColor
import app.res.DrawableIds
import app.res.StringIds
import app.theme.SystemBarState
import app.theme.caption
import app.theme.getCustomColors
import app.theme.isDark
import app.theme.themeModeState
import app.ui.shared.Dialog
import app.ui.shared.DialogButton
import app.ui.shared.OutlinedButton
import app.ui.shared.ToolbarAction
import app.ui.shared.ToolbarContentAction
import app.ui.shared.actionToolbar
import removeobject.RemoveObjectContent
import upscale.UpscaleContent

@Composable
fun PreviewImageScreen(component: PreviewImageComponent) {
    // subscribeAsState turns the component's model into Compose state, so each new model
    // recomposes this screen, and every read of model below goes through this delegate.
    val model by component.model.subscribeAsState()
    // Coil loads model.uri into this painter; a new painter is remembered when the image
    // changes.
    val painter = rememberAsyncImagePainter(model.uri)
    // Captured by the click lambdas below; findActivity runs on it only when a tap or event
    // arrives, not during composition.
    val context = LocalContext.current
    // Read once per composition and used to pick the body. The Toolbar below reads
    // model.enhanceMode, which is the same value.
    val mode = model.enhanceMode
    // True only while an ad loads. Null, Uploading and both error states give false.
    val isLoading = model.uploadingState == PreviewImageComponent.UploadingState.AdLoading
    // Runs on every recomposition with the same DarkBar(true) state.
    setSystemBarIconsColor(SystemBarState.DarkBar(true))

    // Collect one-off events for as long as the screen is in the composition
    val events = component.events
    // The scope comes from rememberCoroutineScope, so it is cancelled when this call leaves the
    // composition.
    val scope = rememberCoroutineScope()
    // Keyed on Unit so a recomposition never restarts the collection. The lambda keeps the context
    // from the first composition, and cancelling the job on dispose stops events reaching the
    // component once the screen leaves.
    // RequestInterstitial is answered with the activity that shows the ad.
    DisposableEffect(Unit) {
        // launchIn starts collecting in scope at once and returns the Job that onDispose cancels.
        val job = events
            .onEach { event ->
                if (event == PreviewImageComponent.InterstitialState.RequestInterstitial) {
                    // Any other event passes through onEach and does nothing.
                    component.onEnhanceClick(context.findActivity())
                }
            }
            .launchIn(scope)
        onDispose { job.cancel() }
    }

    // Built once here and handed to whichever mode content is shown. It reads model when invoked,
    // so it always reflects the current state.
    val bottomContent = @Composable {
        // The gradient button gets the mode's payment string and the outline or premium button
        // gets its title string. A compare tap calls onEnhanceClick and a submit tap calls
        // onPremiumClick, both with the activity looked up at tap time.
        EnhanceContent(
            state = model.enhancePaidType,
            title = stringResource(mode.paymentRes),
            modelTitle = stringResource(mode.titleRes),
            isLoading = model.uploadingState == PreviewImageComponent.UploadingState.AdLoading,
            onCompareImageClick = { component.onEnhanceClick(context.findActivity()) },
            onSubmit = { component.onPremiumClick(context.findActivity()) },
        )
    }

    // The root Column stacks the main Box above the Banner. statusBarsPadding keeps the toolbar
    // below the status bar.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
    ) {
        // weight(1f) takes all the height the Banner leaves, keeping the banner at the very
        // bottom. BottomCenter places the uploading overlay from the bottom edge.
        Box(
            modifier = Modifier.weight(1f),
            contentAlignment = Alignment.BottomCenter
        ) {
            // The toolbar comes first, then the body for the current mode fills the rest of the
            // Box.
            Column {
                // The two method references are passed on every recomposition, but Toolbar keeps
                // the ones from its first composition.
                Toolbar(
                    mode = model.enhanceMode,
                    onBackClicked = component::onBackClick,
                    onCropClicked = component::onCropClick,
                )

                // IDPhoto and RemoveObject draw their own image area around bottomContent. Upscale
                // and every other mode show PreviewImage first, which needs this Column's scope
                // for its weight.
                when (mode) {
                    EnhanceMode.IDPhoto -> {
                        // Receives the shared loading flag and bottomContent and lays out its own
                        // image area around them.
                        IDPhotoContent(component.idPhotoComponent, isLoading, bottomContent)
                    }

                    EnhanceMode.RemoveObject -> {
                        // Gets the same loading flag and bottomContent as IDPhotoContent, with its
                        // own component.
                        RemoveObjectContent(component.removeObjectComponent, isLoading, bottomContent)
                    }

                    EnhanceMode.Upscale -> {
                        // Its weight(1f) takes all the height UpscaleContent leaves below it.
                        PreviewImage(isLoading = isLoading, painter = painter)
                        // enabled is the inverse of isLoading, so the upscale controls switch off
                        // while an ad loads.
                        UpscaleContent(
                            component = component.upscaleComponent,
                            enabled = !isLoading,
                            container = bottomContent
                        )
                    }

                    else -> {
                        // The same painter and blur rule as in the Upscale branch.
                        PreviewImage(isLoading = isLoading, painter = painter)
                        // Wraps bottomContent in a shadowed sheet with rounded top corners under
                        // the image.
                        EnhanceShadowContent(container = bottomContent)
                    }
                }
            }
            // Drawn after the Column inside the same Box, so it sits on top of the toolbar and the
            // image. It draws nothing when the state is null or AdLoading.
            UploadingContent(
                mode = mode,
                uploadingState = model.uploadingState,
                onRetry = { component.onRetryClick(context.findActivity()) },
                // Closing an error clears it; closing the processing overlay leaves the screen.
                onClose = {
                    when (model.uploadingState) {
                        is PreviewImageComponent.UploadingState.NetworkError -> component.onDismissNetworkErrorDialog()
                        is PreviewImageComponent.UploadingState.Error -> component.onDismissErrorDialog()
                        else -> component.onBackClick()
                    }
                }
            )
        }

        // The uploading state is passed only so the banner can pick its background colour.
        Banner(uploadingState = model.uploadingState)
    }

    // Upscale refuses photos over 999 px on either side.
    if (model.upscaleErrorDialog) {
        // Dismissing the dialog and pressing OK call the same handler, so either action closes it.
        Dialog(
            title = stringResource(StringIds.upscaleErrorTitle),
            message = stringResource(StringIds.upscaleErrorMessage),
            onDismiss = component::onDismissUpscaleErrorDialog,
            confirmButton = DialogButton(
                text = stringResource(StringIds.ok),
                onClick = component::onDismissUpscaleErrorDialog
            )
        )
    }
}

/**
 * Computes one colour from the uploading state and uses it both for the space around the ad banner
 * and for the banner itself.
 */
@Composable
private fun Banner(uploadingState: PreviewImageComponent.UploadingState?) {
    // While an Uploading or error overlay shows, the banner takes the surface colour of that
    // overlay. With no overlay (null or AdLoading), it matches the screen background.
    val backgroundColor =
        if (uploadingState != null && uploadingState != PreviewImageComponent.UploadingState.AdLoading) {
            MaterialTheme.colorScheme.surface
        } else {
            MaterialTheme.getCustomColors().background
        }
    // The colour goes to both the modifier and the banner's own parameter so the two areas match.
    AdBanner(
        modifier = Modifier.background(backgroundColor),
        backgroundColor = backgroundColor,
    )
}

/**
 * Draws the overlay for the current upload state. Dialogs float over the screen, and placeholders
 * fill the Box they are placed in. The modifier parameter is used only by the placeholders.
 */
@Composable
private fun UploadingContent(
    mode: EnhanceMode,
    uploadingState: PreviewImageComponent.UploadingState?,
    modifier: Modifier = Modifier,
    onRetry: () -> Unit,
    onClose: () -> Unit,
) {
    // Null means no upload activity, so nothing is layered over the screen.
    if (uploadingState == null) return

    // Both error kinds show either a dialog or a full-screen placeholder, chosen by isDialog.
    // Retry goes into secondButton for Error and into button for NetworkError.
    when (uploadingState) {
        is PreviewImageComponent.UploadingState.Error -> {
            // When dialog is true a modal dialog is shown; when false a full-area placeholder
            // covers the screen content instead.
            if (uploadingState.dialog) {
                // The message comes from the error state itself. Dismissing goes through onClose,
                // which the screen maps to onDismissErrorDialog for this state.
                Dialog(
                    title = stringResource(StringIds.an_error_occurred),
                    message = uploadingState.message,
                    onDismiss = onClose,
                    secondaryButton = DialogButton(
                        text = stringResource(StringIds.retry),
                        border = BorderStroke(2.dp, MaterialTheme.colorScheme.outline),
                        onClick = onRetry
                    ),
                    image = { ErrorAnimation(240.dp) }
                )
            } else {
                // The placeholder's toolbar close button also goes through onClose, so it clears
                // the error the same way dismissing the dialog does.
                Placeholder(modifier = modifier, onClose = onClose) {
                    ErrorContent(
                        title = stringResource(StringIds.an_error_occurred),
                        message = uploadingState.message,
                        actionText = stringResource(StringIds.retry),
                        modifier = Modifier.padding(start = 16.dp, top = 24.dp, end = 16.dp, bottom = 32.dp),
                        onClick = onRetry
                    )
                }
            }
        }

        // Uploading always uses a placeholder and never a dialog, so the processing view covers
        // the screen.
        PreviewImageComponent.UploadingState.Uploading -> {
            Placeholder(modifier = modifier, onClose = onClose) {
                // Overload resolution picks the internal UploadingContent here, because this call
                // passes only modifier and mode.
                UploadingContent(modifier = Modifier.padding(24.dp), mode = mode)
            }
        }

        // No overlay here. Ad loading shows as a blur on the preview and a spinner in the outline
        // button instead.
        PreviewImageComponent.UploadingState.AdLoading -> {}

        is PreviewImageComponent.UploadingState.NetworkError -> {
            // NetworkError carries no message of its own; both branches show fixed network
            // strings.
            if (uploadingState.dialog) {
                // Retry goes in confirmButton here, where the Error dialog puts it in
                // secondaryButton.
                Dialog(
                    title = stringResource(StringIds.no_network),
                    message = stringResource(StringIds.check_network),
                    onDismiss = onClose,
                    confirmButton = DialogButton(
                        text = stringResource(StringIds.retry),
                        border = BorderStroke(2.dp, MaterialTheme.colorScheme.outline),
                        onClick = onRetry
                    ),
                    image = { ErrorAnimation(240.dp) }
                )
            } else {
                // Same layout and padding as the Error placeholder, but with the fixed network
                // strings.
                Placeholder(modifier = modifier, onClose = onClose) {
                    ErrorContent(
                        title = stringResource(StringIds.no_network),
                        message = stringResource(StringIds.check_network),
                        actionText = stringResource(StringIds.retry),
                        modifier = Modifier.padding(start = 16.dp, top = 24.dp, end = 16.dp, bottom = 32.dp),
                        onClick = onRetry
                    )
                }
            }
        }

        else -> {}
    }
}

/**
 * Mode may be null; the second line then falls back to the generic processing description.
 */
@Composable
internal fun UploadingContent(
    modifier: Modifier = Modifier,
    mode: EnhanceMode?,
) {
    // Stacks the progress animation, a fixed processing title and a description that depends on
    // the mode, all centred horizontally.
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Loaded from the app assets. The composition is null until parsing finishes, so the
        // animation area stays empty at first, then loops forever.
        val composition by rememberLottieComposition(LottieCompositionSpec.Asset("animations/progress.json"))
        // Takes the caller's modifier plus a 240dp height, so any padding passed in applies here
        // as well as on the Column.
        LottieAnimation(
            composition = composition,
            modifier = modifier.height(240.dp),
            iterations = LottieConstants.IterateForever
        )
        // The title is always the generic processing string, whatever the mode.
        Text(
            modifier = Modifier.padding(top = 16.dp),
            text = stringResource(StringIds.processing),
            color = MaterialTheme.colorScheme.onSurface,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleLarge
        )

        Text(
            modifier = Modifier.padding(top = 8.dp),
            text = stringResource(mode?.processDescriptionRes ?: StringIds.processing_description),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

/**
 * Shows the mode's title with a back action and a crop action. When mode is null the title falls
 * back to the upscale string.
 */
@Composable
private fun Toolbar(
    mode: EnhanceMode?,
    onBackClicked: () -> Unit,
    onCropClicked: () -> Unit,
) {
    // Built only once, without keys, so the action keeps the callback from the first composition.
    val backAction = remember {
        // The back action wraps the call in a lambda, so it invokes the onBackClicked captured on
        // the first composition.
        ToolbarAction(
            iconRes = DrawableIds.line_width,
            action = { onBackClicked() }
        )
    }
    // Built only once; the crop action keeps the onCropClicked passed on the first composition.
    val cropAction = remember {
        // Shows CropIcon as its content and passes onCropClicked straight through as the action.
        ToolbarContentAction(
            content = { CropIcon() },
            action = onCropClicked
        )
    }
    // Back is passed as actionItem1 and crop as actionItem2.
    actionToolbar(
        title = stringResource(mode?.titleRes ?: StringIds.upscale),
        actionItem1 = backAction,
        actionItem2 = cropAction
    )
}

/**
 * Draws the crop icon on a faint round backdrop whose alpha depends on the current theme mode.
 */
@Composable
internal fun CropIcon() {
    // The circle behind the icon is the content colour at 15% alpha in dark theme and 6% in light
    // theme.
    val darkTheme = themeModeState().value.isDark()
    // size(36.dp) sets the bounds that the clip and the background then use, so the backdrop is a
    // 36dp circle.
    Box(
        modifier = Modifier
            .clip(CircleShape)
            .background(
                MaterialTheme.getCustomColors().content.copy(alpha = if (darkTheme) 0.15f else 0.06f)
            )
            .size(36.dp),
        contentAlignment = Alignment.Center
    ) {
        // It has no content description, so accessibility services do not announce it. It is
        // tinted with the full-strength content colour, over the faint backdrop.
        Icon(
            painter = painterResource(DrawableIds.ic_crop),
            contentDescription = null,
            tint = MaterialTheme.getCustomColors().content
        )
    }
}

/**
 * A toolbar with no title and a single action, used at the top of the placeholders as their close
 * button.
 */
@Composable
private fun ProgressToolbar(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // Built only once; the close action keeps the onClick from the first composition.
    val item = remember {
        // Uses the same icon as the main toolbar's back action.
        ToolbarAction(
            iconRes = DrawableIds.line_width,
            action = { onClick() }
        )
    }
    // No actionItem2 is given, so only the close action shows.
    actionToolbar(
        modifier = modifier,
        actionItem1 = item
    )
}

/**
 * Chooses the bottom actions from the paid type, and passes the titles and callbacks on to
 * EnhanceAdContent or EnhanceProContent.
 */
@Composable
private fun EnhanceContent(
    state: PreviewImageComponent.EnhancePaidType?,
    title: String,
    modelTitle: String,
    isLoading: Boolean,
    onCompareImageClick: () -> Unit,
    onSubmit: () -> Unit,
) {
    // A null state or any other state draws no bottom actions.
    when (state) {
        is PreviewImageComponent.EnhancePaidType.Free -> {
            // Free passes both callbacks on: the gradient button calls onSubmit and the outline
            // button calls onCompareImageClick.
            EnhanceAdContent(
                hasFreeEnhance = state.hasFreeEnhance,
                isLoading = isLoading,
                modelTitle = modelTitle,
                title = title,
                onSubmit = onSubmit,
                onCompareImageClick = onCompareImageClick
            )
        }

        // Premium shows a single gradient button titled with the model name, without the
        // ad-supported option.
        PreviewImageComponent.EnhancePaidType.Premium -> {
            // The single button calls onCompareImageClick, which in the screen is onEnhanceClick,
            // not onPremiumClick.
            EnhanceProContent(
                title = modelTitle,
                onSubmit = onCompareImageClick
            )
        }

        else -> {}
    }
}

/**
 * Stacks a gradient button above an outline button. Both are full width with 16dp side padding.
 */
@Composable
private fun EnhanceAdContent(
    hasFreeEnhance: Boolean,
    isLoading: Boolean,
    modelTitle: String,
    title: String,
    onSubmit: () -> Unit,
    onCompareImageClick: () -> Unit,
) {
    Column {
        // Fixed at 58dp high. It has top and side padding but no bottom padding, because the
        // Spacer and the outline button follow.
        GradientButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 16.dp, end = 16.dp)
                .height(58.dp),
            brush = MaterialTheme.getCustomColors().gradient,
            onClick = onSubmit
        ) {
            // Two centred lines: the payment title and a fixed premium subtitle.
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    text = title,
                    color = MaterialTheme.colorScheme.onPrimary,
                    style = MaterialTheme.typography.titleMedium
                )
                Text(
                    text = stringResource(StringIds.premium_button_subtitle),
                    color = MaterialTheme.colorScheme.onPrimary,
                    style = MaterialTheme.typography.caption
                )
            }
        }

        // The 12dp gap between the gradient button and the outline button.
        Spacer(Modifier.height(12.dp))
        // Enabled receives isLoading. While an ad loads, the button swaps its title for a spinner
        // and download text. The free-option subtitle is dropped while a free enhance is left.
        OutlineProgressButton(
            modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 32.dp),
            onClick = onCompareImageClick,
            enabled = isLoading,
            titleText = modelTitle,
            description = if (hasFreeEnhance) null else stringResource(StringIds.free_option_subtitle)
        )
    }
}

/**
 * A single gradient button. heightIn(min = 58.dp) lets it grow for a long title, where
 * EnhanceAdContent uses a fixed 58dp.
 */
@Composable
private fun EnhanceProContent(
    title: String,
    onSubmit: () -> Unit,
) {
    // The 32dp bottom padding matches the gap that EnhanceAdContent leaves under its outline
    // button.
    GradientButton(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 24.dp, end = 16.dp, bottom = 32.dp)
            .heightIn(min = 58.dp),
        brush = MaterialTheme.getCustomColors().gradient,
        onClick = onSubmit
    ) {
        // Only the model title is shown, with no subtitle line.
        Text(
            text = title,
            color = MaterialTheme.colorScheme.onPrimary,
            style = MaterialTheme.typography.titleMedium
        )
    }
}

/**
 * Places the given content on a full-width sheet in the screen background colour, lifted by a 6dp
 * shadow.
 */
@Composable
fun EnhanceShadowContent(
    modifier: Modifier = Modifier,
    container: @Composable () -> Unit,
) {
    // Only the top corners are rounded, so the sheet sits flat against the bottom edge.
    ShadowBox(
        elevation = 6.dp,
        modifier = modifier.fillMaxWidth(),
        backgroundColor = MaterialTheme.getCustomColors().background,
        shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
    ) {
        // The caller's content is drawn inside the sheet as is.
        container()
    }
}

/**
 * Gives the overlay an opaque, touch-blocking full-size surface, with a close toolbar at the top
 * and the given content centred.
 */
@Composable
private fun Placeholder(
    modifier: Modifier,
    onClose: () -> Unit,
    content: @Composable () -> Unit,
) {
    // Placeholder fills the whole area on an opaque surface. The empty click handler keeps taps
    // from reaching the screen below.
    Box(
        modifier = modifier
            .background(MaterialTheme.colorScheme.surface)
            // Swallows touches so the screen underneath stays inactive
            .noRippleClickable {}
            .fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // Pinned to the top of the overlay; its single action closes the overlay.
        ProgressToolbar(
            modifier = Modifier.align(Alignment.TopCenter),
            onClick = onClose
        )
        // Drawn after the toolbar, so it sits above the toolbar wherever the two overlap.
        content()
    }
}

/**
 * Declared on ColumnScope because its weight(1f) needs an enclosing Column.
 */
@Composable
fun ColumnScope.PreviewImage(
    isLoading: Boolean,
    painter: AsyncImagePainter,
) {
    // Blur applies only while loading. weight(1f) gives the image all height left above the bottom
    // content in the enclosing Column.
    Box(
        modifier = Modifier
            .condition(isLoading) { blur(16.dp) }
            .weight(1f)
            .fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // The same 28dp corner radius is passed here and to the Image clip below.
        ZoomBox(
            modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 8.dp),
            imageModifier = Modifier.clip(RoundedCornerShape(28.dp))
        ) {
            // ContentScale.Fit keeps the whole image visible inside the bounds that
            // aspectRatioModifier sets from the painter.
            Image(
                painter = painter,
                contentDescription = null,
                modifier = Modifier
                    .clip(RoundedCornerShape(28.dp))
                    .aspectRatioModifier(painter),
                contentScale = ContentScale.Fit
            )
        }
    }
}

/**
 * A 58dp pill-shaped outline button. When enabled is true it shows a spinner with download text,
 * and when false it shows the title and an optional description. loadingEffect gets the same flag.
 */
@Composable
fun OutlineProgressButton(
    modifier: Modifier,
    onClick: () -> Unit,
    enabled: Boolean,
    titleText: String,
    description: String?,
) {
    // RoundedCornerShape(50) is a percentage, so the corners are half the 58dp height, giving a
    // pill. The empty PaddingValues drop the button's default padding so the two text lines fit
    // inside 58dp.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .loadingEffect(enabled)
            .height(58.dp),
        shape = RoundedCornerShape(50),
        border = BorderStroke(2.dp, MaterialTheme.colorScheme.outline),
        contentPadding = PaddingValues()
    ) {
        // The spinner and text are centred in a Row as a single line.
        if (enabled) {
            // The spinner and text stay centred because the button has no content padding.
            Row(
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // 18dp with 2dp padding leaves a 14dp ring.
                CircularProgressIndicator(
                    modifier = Modifier
                        .size(18.dp)
                        .padding(2.dp),
                    color = MaterialTheme.getCustomColors().content,
                    strokeWidth = 1.dp
                )
                // 8dp between the spinner and its text.
                Spacer(Modifier.width(8.dp))
                // The download text is drawn at half the content alpha.
                Text(
                    text = stringResource(StringIds.download),
                    color = MaterialTheme.getCustomColors().content.copy(alpha = 0.5f),
                    style = MaterialTheme.typography.bodySmall
                )
            }
        } else {
            // Title and optional description stacked and centred.
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    text = titleText,
                    color = MaterialTheme.getCustomColors().content,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.titleMedium
                )
                // Null hides the subtitle, leaving only the title centred.
                if (description != null) {
                    Text(
                        text = description,
                        color = MaterialTheme.getCustomColors().content,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.caption
                    )
                }
            }
        }
    }
}

/**
 * A centred error view: the error animation, a title, a message and one action button.
 */
@Composable
fun ErrorContent(
    title: String,
    message: String,
    actionText: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // The outer Box fills the space and centres the Column. The caller's modifier goes on the
    // Column, so its padding wraps the content rather than the full area.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = modifier,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The error animation plays above the title, as it does in the error dialogs.
            ErrorAnimation(240.dp)
            // The title has no top padding, so it sits directly under the animation.
            Text(
                text = title,
                color = MaterialTheme.colorScheme.onSurface,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleLarge
            )
            // The message sits 8dp below the title, in the muted variant colour.
            Text(
                text = message,
                modifier = Modifier.padding(top = 8.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyMedium
            )
            // With text and onClick arguments, this resolves to the shared OutlinedButton, not the
            // Material one used in OutlineProgressButton.
            OutlinedButton(
                text = actionText,
                onClick = onClick
            )
        }
    }
}

/**
 * The size parameter sets only the animation's height.
 */
@Composable
private fun ErrorAnimation(size: Dp) {
    // LottieAnimation plays once by default, so the error animation stops on its last frame,
    // unlike the looping progress one.
    val composition by rememberLottieComposition(LottieCompositionSpec.Asset("animations/error.json"))
    // With no iterations argument this uses LottieAnimation's default play count.
    LottieAnimation(
        composition = composition,
        modifier = Modifier.height(size)
    )
}
