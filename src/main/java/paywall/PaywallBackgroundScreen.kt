/*
 * Draws the paywall background for the component's current layout, choosing one of the Background
 * composables from the layout in its state.
 */
package paywall

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import paywall.backgrounds.Background1
import paywall.backgrounds.Background2
import paywall.backgrounds.Background3
import paywall.products.PaywallLayout

@Composable
fun PaywallBackgroundScreen(
    component: PaywallBackgroundComponent,
    modifier: Modifier = Modifier,
) {
    // subscribeAsState turns the Decompose Value into Compose state, so a new Model recomposes
    // this screen and can switch the background.
    val state = component.state.subscribeAsState().value
    // Default and OneProduct use Background1. ThreePictures, ThreePicturesThreeProducts and
    // Horizontal use Background3. TwoPictures uses Background2. Any layout not listed draws no
    // background.
    if (state.paywallDesign == PaywallLayout.Default || state.paywallDesign == PaywallLayout.OneProduct) {
        Background1(modifier)
    } else if (state.paywallDesign == PaywallLayout.ThreePictures ||
        state.paywallDesign == PaywallLayout.ThreePicturesThreeProducts ||
        state.paywallDesign == PaywallLayout.Horizontal
    ) {
        Background3(modifier)
    } else if (state.paywallDesign == PaywallLayout.TwoPictures) {
        Background2(modifier)
    }
}
