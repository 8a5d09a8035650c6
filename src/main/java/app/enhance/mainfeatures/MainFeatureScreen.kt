/*
 * Draws the main feature screen from the component's observed model and sends user actions back to
 * the component. A toolbar, a fixed Enhance card and a scrollable grid of features are placed in a
 * Box, with an ad banner laid over the bottom. The component's event stream can ask the screen to
 * open the system photo picker, and the chosen image goes back through enhancePhoto. An error
 * dialog appears over the screen while the model's error state is UpscaleError.
 */
package app.enhance.mainfeatures

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.enhance.selectfeature.UpscaleState
import app.picture.setSystemBarIconsColor
import app.res.StringIds
import app.theme.SystemBarState
import app.theme.getHasPremium
import app.feedback.ads.AdBanner
import app.ui.shared.Dialog
import app.ui.shared.DialogButton
import selectimage.MainToolbar
import enhance.features.FeaturesGrid
import enhance.features.MainFeatureCard
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.EnhanceMode
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

@Composable
internal fun MainFeatureScreen(
    component: MainComponent
) {
    setSystemBarIconsColor(SystemBarState.DarkBar(true))
    // Turns the component's model into Compose State, so the screen recomposes whenever the model
    // changes.
    val state = component.model.subscribeAsState()

    // PickVisualMedia returns a null Uri when the user backs out of the picker, and that value is
    // handed to enhancePhoto as it is.
    val launcher = rememberLauncherForActivityResult(
        contract = PickVisualMedia(),
        onResult = { uri ->
            component.enhancePhoto(uri)
        }
    )

    val scope = rememberCoroutineScope()
    // Opens the image picker whenever the component asks for a photo
    DisposableEffect(key1 = Unit) {
        // With the Unit key, the effect starts once per time the screen enters composition. Every
        // event other than SelectPhoto is ignored.
        val job = component.events
            .onEach {
                if (it == MainComponent.MainIntent.SelectPhoto)
                    launcher.launch(PickVisualMediaRequest(PickVisualMedia.ImageOnly))
            }
            .launchIn(scope)
        // Cancelling here stops the collection when the screen leaves composition, so events are
        // no longer sent to a launcher that has been disposed.
        onDispose {
            job.cancel()
        }
    }

    // Reading the state here, inside composition, makes a change to featureList or errorState
    // recompose this function.
    val stateValue = state.getUiState()

    // Children of the Box are stacked in the order they are declared, so AdBanner is drawn on top
    // of the Column at the bottom edge.
    Box(
        modifier = Modifier
            .systemBarsPadding()
            .fillMaxSize()
    ) {
        Column {
            val hasPremium by getHasPremium()

            MainToolbar(
                modifier = Modifier,
                hasPremium = hasPremium,
                iconTint = MaterialTheme.colorScheme.onBackground,
                onOpenSettingsClicked = component::openSettings,
                onProClicked = component::openPaywall
            )

            // The 60dp bottom padding lets the end of the scrolled content move up past the area
            // that the banner covers.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .padding(bottom = 60.dp)
            ) {
                // Always shows EnhanceMode.Enhance. Its height comes from the width left after
                // padding, for example 360dp minus 32dp gives 328dp wide and 328 / 1.3, about
                // 252dp, tall.
                MainFeatureCard(
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .aspectRatio(1.3f),
                    feature = EnhanceMode.Enhance,
                    useNewImage = true,
                    onEnhanceModeClick = { component.selectFeature(it) }
                )

                FeaturesGrid(
                    featureList = stateValue.featureList,
                    useNewImage = true,
                    height = 4.dp + 112.dp,
                    onEnhanceModeClick = { component.selectFeature(it) }
                )
            }
        }

        AdBanner(
            modifier = Modifier.align(Alignment.BottomCenter),
            backgroundColor = MaterialTheme.colorScheme.surface
        )
    }

    // The dialog stays up while the error state is UpscaleError. Both dismissing and pressing OK
    // go through selectPhoto, which clears the error.
    if (stateValue.errorState == UpscaleState.UpscaleError) {
        Dialog(
            title = stringResource(StringIds.error_title),
            message = stringResource(StringIds.error_message),
            onDismiss = { component.selectPhoto() },
            confirmButton = DialogButton(
                text = stringResource(StringIds.ok),
                onClick = { component.selectPhoto() }
            )
        )
    }
}

/**
 * Reads State.value inside a composable, so the calling composition subscribes to changes in the
 * model.
 */
@Composable
private fun State<MainComponent.MainFeatureModel>.getUiState() = value
