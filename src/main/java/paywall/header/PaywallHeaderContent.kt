/*
 * Draws the paywall header for a layout. One overload picks a toolbar from the layout. The other
 * reads the layout from a component's observable model and delegates to the first, passing the
 * component's close and restore methods as callbacks.
 */
package paywall.header

import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import app.paywall.header.PaywallRestoreToolbar
import app.paywall.header.PaywallToolbar
import app.theme.BackgroundColor
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import paywall.products.PaywallLayout

@Composable
fun PaywallHeaderContent(
    modifier: Modifier = Modifier,
    design: PaywallLayout,
    onCloseClicked: () -> Unit,
    onRestoreClicked: () -> Unit
) {
    when (design) {
        // These two layouts get the toolbar with a restore action. The caller's modifier is given
        // a horizontal gradient that fades from half-transparent background colour to fully
        // transparent.
        PaywallLayout.Default, PaywallLayout.OneProduct -> {
            PaywallRestoreToolbar(
                modifier = modifier.background(
                    brush = Brush.horizontalGradient(
                        colors = listOf(
                            BackgroundColor.copy(alpha = 0.5f),
                            BackgroundColor.copy(alpha = 0f)
                        )
                    )
                ),
                onCloseClicked = onCloseClicked,
                onRestoreClicked = onRestoreClicked,
            )
        }

        // These layouts show only a close action, and neither the modifier nor the restore
        // callback is passed on.
        PaywallLayout.ThreePictures,
        PaywallLayout.ThreePicturesThreeProducts,
        PaywallLayout.TwoPictures,
        PaywallLayout.Horizontal -> {
            PaywallToolbar(onCloseClicked = onCloseClicked)
        }
    }
}

@Composable
fun PaywallHeaderContent(
    modifier: Modifier = Modifier,
    component: PaywallHeaderComponent
) {
    // Subscribing recomposes this header whenever the model's value changes, so a new layout in
    // the model would switch toolbars.
    val model by component.model.subscribeAsState()
    PaywallHeaderContent(
        modifier = modifier,
        design = model.design,
        onCloseClicked = component::onClose,
        onRestoreClicked = component::onRestore
    )
}
