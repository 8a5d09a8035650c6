/*
 * Renders the paywall from a PaywallContract component. It watches the component's model value and
 * uses its layout to choose the system bar icon colour and one of two foregrounds. Once the state
 * holds data, it draws the background, the header and the foreground. While the screen is in
 * composition it collects one-off events, and only a successful restore shows a toast. On top of
 * the content it can show a loader that blocks clicks and an error dialog whose actions call
 * retry.
 */
package app.paywall

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.paywall.products.PaywallProductsComponent
import app.picture.noRippleClickable
import app.picture.setSystemBarIconsColor
import app.res.StringIds
import app.theme.BackgroundColor
import app.theme.SystemBarState
import app.ui.shared.Dialog
import app.ui.shared.DialogButton
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import paywall.PaywallBackgroundScreen
import paywall.foreground.DefaultForeground
import paywall.foreground.PicturesForeground
import paywall.header.PaywallHeaderContent
import paywall.products.PaywallLayout
import app.paywall2.PaywallDescriptionComponent
import paywall2.PaywallBottomComponent

/**
 * model.value is read again on every recomposition, so uiState and design always match the latest
 * value the component emitted.
 */
@Suppress("ktlint:standard:function-naming")
@Composable
fun PaywallScreen(
    component: PaywallContract,
) {
    val context = LocalContext.current
    val model = component.model.subscribeAsState()
    val uiState = model.value.state

    val events = component.events

    // Collects one-off events while the screen is in composition
    val scope = rememberCoroutineScope()
    // The Unit key starts collection once each time the screen enters composition, and model
    // changes do not restart it. onDispose cancels the job when the screen leaves composition.
    DisposableEffect(Unit) {
        val job = events.onEach {
            when(it) {
                PaywallContract.RestoreResult.RestoreSuccess -> {
                    Toast.makeText(
                        context,
                        context.getString(StringIds.paywall_restored_succesfully_alert_title),
                        Toast.LENGTH_LONG
                    ).show()
                }
                else -> {

                }
            }
        }.launchIn(scope)
        onDispose { job.cancel() }
    }

    val design = model.value.design

    // The two groups differ only in icon colour. The call is made in the composable body, so it
    // runs again on each recomposition.
    when(design) {
        PaywallLayout.Default,
        PaywallLayout.OneProduct,
        -> {
            setSystemBarIconsColor(
                color = SystemBarState.LightBar(dark = false)
            )
        }

        PaywallLayout.ThreePictures,
        PaywallLayout.ThreePicturesThreeProducts,
        PaywallLayout.TwoPictures,
        PaywallLayout.Horizontal,
        -> {
            setSystemBarIconsColor(
                color = SystemBarState.DarkBar(dark = true)
            )
        }
    }

    when (uiState) {
        // Nothing is drawn in this state, not even the background.
        PaywallContract.PaywallUiState.Loading -> {
        }
        is PaywallContract.PaywallUiState.Data -> {
            // Children are drawn in order, so the loader, drawn later, covers the background,
            // header and foreground.
            Box(
                modifier = Modifier.fillMaxSize(),
            ) {
                PaywallBackgroundScreen(
                    component = component.background,
                    modifier = Modifier.fillMaxWidth()
                )
                PaywallHeaderContent(component = component.header)
                // This is aligned to the bottom, and it uses the same design value that set the
                // bar colours.
                Foreground(
                    modifier = Modifier.align(Alignment.BottomCenter),
                    productsComponent = component.products,
                    bottomComponent = component.bottom,
                    layout = design,
                    descriptionComponent = component.description
                )

                // This loading flag is part of Data and separate from the Loading state, so the
                // content stays visible under the loader.
                if (uiState.loading) {
                    Loader()
                }

                // The dialog shows whenever paywallError is non-null. It only disappears when the
                // component emits a state without an error.
                uiState.paywallError?.let {
                    ErrorDialog(
                        title = it.title,
                        message = it.message
                    ) {
                        component.retry()
                    }
                }
            }
        }
    }
}

@Composable
private fun Loader() {
    // The empty click handler lets the full-size overlay take clicks instead of the content below.
    // The background is BackgroundColor at 10% alpha, so the content stays visible.
    Box(
        modifier = Modifier
            .noRippleClickable { }
            .fillMaxSize()
            .background(BackgroundColor.copy(alpha = 0.1f)),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(modifier = Modifier)
    }
}

@Composable
private fun Foreground(
    modifier: Modifier,
    productsComponent: PaywallProductsComponent,
    descriptionComponent: PaywallDescriptionComponent,
    bottomComponent: PaywallBottomComponent,
    layout: PaywallLayout,
) {
    // The layout groups here match the groups in PaywallScreen's bar colour when, so a new
    // PaywallLayout value has to be added to both.
    when(layout) {
        PaywallLayout.Default,
        PaywallLayout.OneProduct,
        -> {
            DefaultForeground(
                modifier = modifier,
                productsComponent = productsComponent,
                bottomComponent = bottomComponent,
                descriptionComponent = descriptionComponent
            )
        }

        PaywallLayout.ThreePictures,
        PaywallLayout.ThreePicturesThreeProducts,
        PaywallLayout.TwoPictures,
        PaywallLayout.Horizontal,
        -> {
            PicturesForeground(
                modifier = modifier,
                productsComponent = productsComponent,
                bottomComponent = bottomComponent,
                descriptionComponent = descriptionComponent
            )
        }
    }
}

@Composable
private fun ErrorDialog(
    title: String,
    message: String,
    onDismiss: () -> Unit,
) {
    // The same onDismiss handles both the confirm button and dismissal, so in PaywallScreen either
    // action calls retry.
    Dialog(
        title = title,
        message = message,
        onDismiss = onDismiss,
        confirmButton = DialogButton(
            text = stringResource(StringIds.error_dialog_button),
            onClick = onDismiss,
        )
    )
}
