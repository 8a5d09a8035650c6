/*
 * Draws the rating screen in fullscreen or dialog form from the component's model and carries out
 * the feedback events the component emits. RateScreen subscribes to the model and the event flow.
 * Star taps go to onStarsSelected and the button goes to onSubmitClicked, and the resulting events
 * open an email, the in-app review, the store or a toast. StarRatingBar loads six star animations,
 * and AnimatedRatingBar plays the one for the chosen rating across the stars up to it. The top
 * section is an image header with a close button in fullscreen, and a single image in the dialog.
 */
package app.rating

import android.widget.Toast

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.SimpleColorFilter
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieClipSpec
import com.airbnb.lottie.compose.LottieCompositionResult
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.compose.rememberLottieDynamicProperties
import com.airbnb.lottie.compose.rememberLottieDynamicProperty

import com.arkivanov.decompose.extensions.compose.subscribeAsState

import com.google.android.play.core.review.ReviewManagerFactory

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

import app.R
import animation.beforeafter.GradientButton
import animation.beforeafter.RatingBar
import photo.settings.model.Polarity
import app.theme.SystemBarState
import app.theme.customColors
import app.picture.setSystemBarIconsColor
import app.picture.condition
import app.picture.findActivity
import app.ui.shared.NavigationIcon
import app.ui.shared.Toolbar
import app.settings2.sendEmail
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.root.openPlayStore

/**
 * Used as the button background through condition: the primary brush when a polarity exists, and
 * the outline color otherwise. Both are composable so they can read the theme.
 */
private val EnabledButtonBackground: @Composable Modifier.() -> Modifier = {
    background(MaterialTheme.customColors.primary)
}

private val DisabledButtonBackground: @Composable Modifier.() -> Modifier = {
    background(MaterialTheme.colorScheme.outline)
}


@Composable
fun RateScreen(
    component: RateComponent,
    modifier: Modifier = Modifier
) {
    setSystemBarIconsColor(SystemBarState.DarkBar(true))

    // Recomposes whenever the component updates its model, for example after onStarsSelected
    // stores a new polarity.
    val state by component.model.subscribeAsState()
    val polarity = state.rateState
    // The review branch calls findActivity on this context, which throws when the context has no
    // activity behind it.
    val context = LocalContext.current
    // Remembered so the review manager is created once rather than on every recomposition.
    val manager = remember { ReviewManagerFactory.create(context) }
    val events = component.events
    val scope = rememberCoroutineScope()
    // Subscribes once for the life of this composition. Cancelling the job on dispose stops events
    // from being handled after the screen leaves.
    DisposableEffect(Unit) {
        val job = events.onEach { event ->
            when (event) {
                is RateComponent.FeedbackChannel.Email -> {
                    // Any exception while starting the email is reported back to the component
                    // instead of escaping the event collector.
                    try {
                        sendEmail(
                            context,
                            event.body,
                            context.getString(R.string.rate_email_title)
                        )
                    } catch (e: Exception) {
                        component.onEmailFailed()
                    }
                }
                RateComponent.FeedbackChannel.Review -> {
                    // requestReviewFlow returns a task, and the review UI can be started only once
                    // that task succeeds with a ReviewInfo.
                    val request = manager.requestReviewFlow()
                    // onReviewHidden is reached both after the review flow completes and when the
                    // review request fails, so the component always hears back.
                    request.addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            val reviewInfo = task.result
                            // launchReviewFlow needs an activity, which findActivity obtains by
                            // unwrapping the composition's context.
                            val flow = manager.launchReviewFlow(context.findActivity(), reviewInfo)
                            // This listener runs when the flow ends, whether or not a review was
                            // actually left.
                            flow.addOnCompleteListener {
                                component.onReviewHidden()
                            }
                        } else {
                            component.onReviewHidden()
                        }
                    }
                }
                RateComponent.FeedbackChannel.EmailFailed -> {
                    // This is the end of a round trip: the catch above calls onEmailFailed, the
                    // component emits EmailFailed on the same flow, and this collector shows the
                    // toast.
                    Toast.makeText(context, context.getString(R.string.rate_email_failed), Toast.LENGTH_SHORT).show()
                }
                // The component emits this only for a positive rating in fullscreen mode.
                RateComponent.FeedbackChannel.GooglePlay -> openPlayStore(context)
            }
        }
            .launchIn(scope)

        onDispose {
            job.cancel()
        }
    }

    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Only the top section differs between fullscreen and dialog. The rating content below is
        // shared and told which mode it is in.
        if (state.fullscreen) {
            TopFullScreenContent(
                component::onCrossClick
            )
        } else {
            TopDialogContent()
        }
        // Star taps and the button go straight to the component. The polarity passed here comes
        // back from the model that the component updates.
        RateContent(
            onRatingSelected = component::onStarsSelected,
            onButtonClicked = component::onSubmitClicked,
            polarity = polarity,
            fullscreen = state.fullscreen,
        )
    }

}

/**
 * Holds no state of its own. The star count goes up through onRatingSelected, and the button's
 * look depends only on polarity and fullscreen.
 */
@Composable
fun RateContent(
    onRatingSelected: (Int) -> Unit,
    onButtonClicked: () -> Unit,
    polarity: Polarity?,
    fullscreen: Boolean
) {

    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.string.rate_title),
            modifier = Modifier.padding(horizontal = 8.dp),
            color = MaterialTheme.colorScheme.onSurface,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.headlineSmall,
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = stringResource(R.string.rate_subtitle),
            modifier = Modifier.padding(horizontal = 8.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium
        )
        Spacer(modifier = Modifier.height(8.dp))

        StarRatingBar(
            onRatingSelected = onRatingSelected,
            size = if (fullscreen) 80.dp else 72.dp
        )
        Spacer(Modifier.height(16.dp))
        // A polarity picks the button text. With no polarity, fullscreen shows no button, while
        // the dialog shows the positive text on a disabled button.
        val buttonText = polarity?.getTextButton() ?: if (fullscreen) null else stringResource(
            R.string.rate_button_positive
        )
        // There are three outcomes. Negative shows the negative text on an enabled button with the
        // primary background. A null polarity in the dialog shows the positive text at 38% alpha
        // on a disabled button with the outline background. A null polarity in fullscreen shows no
        // button, and a 116dp spacer holds its place.
        buttonText?.let { buttonText ->
            val contentColor = if (polarity != null) MaterialTheme.colorScheme.onPrimary
            else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.38f)
            // The background choice in condition and the enabled flag both test polarity, so the
            // button's look and its clickability always change together.
            GradientButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp, 0.dp, 16.dp, if (fullscreen) 8.dp else 20.dp)
                    .heightIn(min = 56.dp),
                outerModifier = Modifier.condition(
                    polarity != null,
                    EnabledButtonBackground,
                    DisabledButtonBackground
                ),
                onClick = { onButtonClicked() },
                enabled = polarity != null,
            ) {
                Text(
                    text = buttonText,
                    color = contentColor,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.labelLarge
                )
            }
        } ?: Spacer(Modifier.height(116.dp))
    }
}

@Composable
fun StarRatingBar(
    onRatingSelected: (Int) -> Unit,
    size: Dp = 80.dp,
) {

    // The order is load-bearing. Index 0 must be the outline and indexes 1 to 5 the per-rating
    // animations, because selectedIndex is used directly as a list index. The list always has six
    // entries, so the rememberLottieComposition calls in map stay in the same order on every
    // recomposition.
    val compositionList = remember {
        listOf(
            "animations/star_stroke.json",
            "animations/star_1.json",
            "animations/star_2.json",
            "animations/star_3.json",
            "animations/star_4.json",
            "animations/star_5.json",

            )
    }.map {
        rememberLottieComposition(
            LottieCompositionSpec.Asset(
                it
            )
        )
    }

    // Each result's value stays null until its asset has loaded, and that value is passed on to
    // LottieAnimation as it is.
    AnimatedRatingBar(
        size = size,
        compositions = compositionList,
        onRatingSelected = onRatingSelected,
    )
}

@Composable
fun AnimatedRatingBar(
    size: Dp = 80.dp,
    compositions: List<LottieCompositionResult>,
    onRatingSelected: (Int) -> Unit,
) {
    val scope = rememberCoroutineScope()

    // 0 means no rating yet. It selects the outline animation, and since every ratingIndex is at
    // least 0, every star shows the outline.
    var selectedIndex by remember { mutableIntStateOf(0) }
    var animating by remember { mutableStateOf(false) }
    // Starts with the full 0 to 1 clip. animateRating replaces it with a range that begins at the
    // requested start.
    var progressRange by remember { mutableStateOf(LottieClipSpec.Progress(0f, 1f)) }

    // Every star is drawn from this single progress value, so all filled and outlined stars move
    // in step.
    val animationProgress by animateLottieCompositionAsState(
        composition = compositions[selectedIndex].value,
        isPlaying = animating,
        clipSpec = progressRange
    )

    LaunchedEffect(animationProgress) {
        // Playback is marked finished once progress reaches 1, so the next selection sees
        // animating go from false to true again.
        if (animationProgress == 1f) animating = false
    }

    // Restarts the animation of the chosen rating from the given progress.
    fun animateRating(index: Int, start: Float) {
        // The rating reaches the caller at once, before the animation switch that follows the
        // short delay.
        onRatingSelected(index)
        scope.launch {
            animating = false
            // Setting animating to false and pausing briefly before the new clip range and index
            // are applied makes the play state pass through false before it becomes true. This
            // also happens when the same star is picked twice.
            delay(10)
            // With start 0.2 the clip runs from 0.2 to 1, so playback skips the first fifth,
            // reaches 1 sooner, and the LaunchedEffect above then clears animating.
            progressRange = LottieClipSpec.Progress(start, 1f)
            selectedIndex = index
            animating = true
        }
    }

    // Tints the outline animation with the theme color.
    val dynamicProperties = rememberLottieDynamicProperties(
        rememberLottieDynamicProperty(
            LottieProperty.COLOR_FILTER,
            SimpleColorFilter(MaterialTheme.colorScheme.onSurfaceVariant.toArgb()),
            "**"
        )
    )

    // RatingBar gets five stars and two index callbacks that differ only in start progress: 0 for
    // the first and 0.2 for the second.
    RatingBar(
        5,
        size,
        12.dp,
        { index -> animateRating(index, 0f) },
        { index -> animateRating(index, 0.2f) },
    ) { starModifier, ratingIndex, starSize ->
        // Stars before the selected index play the selected animation, the rest show the outline.
        val compositionIndex = if (ratingIndex >= selectedIndex) 0 else selectedIndex

        // Example with selectedIndex 3: stars with ratingIndex 0, 1 and 2 draw composition 3,
        // while those at 3 and 4 draw the outline. Only the outline gets the tint, so the rating
        // animations keep their own colors.
        LottieAnimation(
            composition = compositions[compositionIndex].value,
            progress = { animationProgress },
            modifier = starModifier.size(starSize),
            dynamicProperties = if (compositionIndex == 0) dynamicProperties else null
        )
    }
}



@Composable
fun TopDialogContent() {
    // The hearts image is centered in a full-width box, with 32dp of space above and below it and
    // 44dp rounded corners.
    Box(
        modifier = Modifier.fillMaxWidth()
    ) {

        Image(
            painter = painterResource(R.drawable.rate_hearts),
            contentDescription = null,
            modifier = Modifier
                .padding(0.dp, 32.dp, 0.dp, 32.dp)
                .clip(RoundedCornerShape(44.dp))
                .align(Alignment.Center)
        )

    }
}


@Composable
fun TopFullScreenContent(
    onClose: () -> Unit,
) {
    // Three layers are stacked here: the hand image at 60% alpha with the gradient over it, the
    // hearts image at the bottom center, and the toolbar with the close button on top.
    Box {
        // Alpha rises from 0 to 1 across the stops, so the image behind fades into a solid color.
        val gradient = Brush.verticalGradient(
            listOf(
                MaterialTheme.colorScheme.background.copy(alpha = 0f),
                MaterialTheme.colorScheme.background.copy(alpha = 0.3f),
                MaterialTheme.colorScheme.background.copy(alpha = 0.6f),
                MaterialTheme.colorScheme.background.copy(alpha = 0.9f),
                MaterialTheme.colorScheme.background.copy(alpha = 1f),
            )
        )

        Box(
            modifier = Modifier.padding(0.dp, 0.dp, 0.dp, 32.dp)
        ) {

            Box {
                Image(
                    painter = painterResource(R.drawable.rate_hand_like),
                    contentDescription = null,
                    modifier = Modifier
                        .alpha(0.6f)
                        .fillMaxWidth(),
                    contentScale = ContentScale.Crop,
                )

                // The gradient covers only the bottom 256dp, so the top of the image stays at 60%
                // alpha and its lower part fades into the background color.
                Box(
                    modifier = Modifier
                        .background(gradient)
                        .height(256.dp)
                        .fillMaxWidth()
                        .align(Alignment.BottomCenter)
                )
            }

            // Aligned to the bottom center of the padded box, so it sits over the faded end of the
            // image behind it.
            Image(
                painter = painterResource(R.drawable.rate_hearts),
                contentDescription = null,
                modifier = Modifier
                    .padding(0.dp, 32.dp, 0.dp, 0.dp)
                    .clip(RoundedCornerShape(44.dp))
                    .align(Alignment.BottomCenter)
            )
        }

        val contentColor = MaterialTheme.colorScheme.onSurface
        // Remembered without keys, so the icon keeps the onClose and contentColor from the first
        // composition. Later values of either are not picked up.
        val closeButton = remember {
            NavigationIcon(
                iconRes = R.drawable.ic_cross_circle,
                contentColor = contentColor,
                onClick = { onClose() }
            )
        }

        // Only the toolbar gets statusBarsPadding. The images above are laid out from the top of
        // the outer box.
        Box(modifier = Modifier.statusBarsPadding()) {
            Toolbar(
                navigationIcon = closeButton
            )
        }
    }
}

@Composable
fun Polarity.getTextButton(): String {
    // The when covers every Polarity value, so adding a value will fail to compile until it gets a
    // text.
    return when (this) {
        Polarity.Negative -> {
            stringResource(R.string.rate_button_negative)
        }

        Polarity.Positive -> {
            stringResource(R.string.rate_button_positive)
        }
    }
}
