/*
 * Draws the bottom of a paywall: an optional purchase button, then a row of legal links, then
 * fixed spacing. The first PaywallBottomContent subscribes to the component's model and turns
 * component calls into plain lambdas. The second overload therefore holds only layout logic and
 * can be used without a component. The chosen PaywallLayout decides both whether the button
 * appears and which link row is shown.
 */
package paywall2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import animation.beforeafter.GradientButton
import app.picture.findActivity
import app.picture.condition
import app.res.R
import app.theme.customColors
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import paywall.legal.TermsPrivacy
import paywall.legal.TermsPrivacyRestore
import paywall.products.PaywallLayout

@Composable
fun PaywallBottomContent(
    modifier: Modifier = Modifier,
    component: PaywallBottomComponent
) {
    // Recomposes whenever the component publishes a new model, so isActive, design and textButton
    // follow its latest value.
    val model by component.model.subscribeAsState()
    val context = LocalContext.current

    // The Activity is looked up from the captured context only when the button is clicked, not
    // during composition.
    PaywallBottomContent(
        modifier = modifier,
        isActive = model.isActive,
        onGetStartedClicked = { component.onBuyClicked(context.findActivity()) },
        onTermsOfUseClicked = { component.openTerms() },
        onPrivacyPolicyClicked = { component.openPrivacyPolicy() },
        onRestoreClicked = { component.onRestoreClicked() },
        design = model.design,
        textButton = model.textButton,
    )
}

@Composable
fun PaywallBottomContent(
    modifier: Modifier = Modifier,
    isActive: Boolean,
    onGetStartedClicked: () -> Unit,
    onTermsOfUseClicked: () -> Unit,
    onPrivacyPolicyClicked: () -> Unit,
    onRestoreClicked: () -> Unit,
    design: PaywallLayout,
    textButton: String? = null
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The main button is shown for every layout except ThreePicturesThreeProducts
        when (design) {
            PaywallLayout.Default,
            PaywallLayout.OneProduct,
            PaywallLayout.ThreePictures,
            PaywallLayout.TwoPictures,
            PaywallLayout.Horizontal -> Button(isActive, textButton, onGetStartedClicked)
            PaywallLayout.ThreePicturesThreeProducts -> {}
        }
        // This spacing is added even when no button is drawn, so ThreePicturesThreeProducts begins
        // with 16dp of blank space above the links.
        Spacer(Modifier.height(16.dp))
        BottomOptions(onTermsOfUseClicked, onPrivacyPolicyClicked, onRestoreClicked, design)
        Spacer(Modifier.height(28.dp))
    }
}

@Composable
private fun BottomOptions(
    onTermsOfUseClicked: () -> Unit,
    onPrivacyPolicyClicked: () -> Unit,
    onRestoreClicked: () -> Unit,
    design: PaywallLayout
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Default and OneProduct get only the terms and privacy links, so onRestoreClicked is not
        // used for them. A layout that matches neither branch leaves the row empty.
        if (design == PaywallLayout.Default || design == PaywallLayout.OneProduct) {
            TermsPrivacy(
                Modifier.weight(1f),
                onTermsOfUseClicked,
                onPrivacyPolicyClicked
            )
        } else if (
            design == PaywallLayout.ThreePictures ||
            design == PaywallLayout.ThreePicturesThreeProducts ||
            design == PaywallLayout.TwoPictures ||
            design == PaywallLayout.Horizontal
        ) {
            // Takes no modifier, unlike TermsPrivacy, which is given weight 1 so it fills the row.
            TermsPrivacyRestore(
                onTermsOfUseClicked,
                onPrivacyPolicyClicked,
                onRestoreClicked
            )
        }
    }
}

@Composable
private fun Button(
    enabled: Boolean,
    text: String? = null,
    onClick: () -> Unit
) {
    // Fills the width with a minimum height of 56dp. The second modifier is given the
    // primaryButton background for the enabled case and the surface background for the other,
    // matching the text colours below.
    GradientButton(
        Modifier
            .fillMaxWidth()
            .heightIn(min = 56.dp),
        Modifier.condition(
            enabled,
            { background(MaterialTheme.customColors.primaryButton) },
            { background(MaterialTheme.colorScheme.surface) }
        ),
        onClick = onClick,
    ) {
        // A null text falls back to the paywall_button string resource. For example, textButton =
        // null shows that localised label, while a non-null string is shown as given.
        Text(
            text = text ?: stringResource(R.string.paywall_button),
            color = if (enabled) MaterialTheme.colorScheme.onPrimary
            else MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.labelLarge,
            textAlign = TextAlign.Center,
        )
    }
}
