/*
 * Shows two tappable text links, terms of use and privacy policy, separated by a thin vertical
 * rule with a 12 dp gap on each side. Each tap calls its own callback. The children are emitted
 * directly with no container, so the layout this is called from arranges them.
 */
package paywall.legal

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.res.Strings
import app.picture.alphaClickable
import app.theme.descS

/**
 * The caller's modifier is applied to both texts, so a weight passed in lands on each link rather
 * than on the group as a whole.
 */
@Composable
fun TermsPrivacy(
    modifier: Modifier = Modifier,
    onTermsOfUseClicked: () -> Unit,
    onPrivacyPolicyClicked: () -> Unit,
) {
    // Terms of use text
    Text(
        modifier = modifier.alphaClickable(onClick = onTermsOfUseClicked),
        text = stringResource(Strings.terms_of_use),
        style = MaterialTheme.typography.descS,
        color = MaterialTheme.colorScheme.onSurface,
        textAlign = TextAlign.Center
    )
    // These 12 dp gaps around the divider match the spacing that TermsPrivacyRestore uses before
    // its restore link.
    Spacer(modifier = Modifier.width(12.dp))
    // Divider
    Spacer(
        Modifier
            .background(MaterialTheme.colorScheme.onSurface)
            .height(12.dp)
            .width(1.dp)
    )
    Spacer(modifier = Modifier.width(12.dp))
    // Privacy policy text
    Text(
        modifier = modifier.alphaClickable(onClick = onPrivacyPolicyClicked),
        text = stringResource(Strings.privacy_policy),
        style = MaterialTheme.typography.descS,
        color = MaterialTheme.colorScheme.onSurface,
        textAlign = TextAlign.Center
    )
}
