/*
 * Lays out a legal footer row: the terms and privacy links, the same thin divider, and then a
 * restore-purchase link, with each tap going to its own callback. Being a RowScope extension lets
 * it use weight, which only a row parent supplies.
 */
package paywall.legal

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.RowScope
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
 * Modifier.weight(1f) passed into TermsPrivacy is applied to both of its texts, and the restore
 * text also takes weight 1. The three links therefore share the width left after the fixed spacers
 * equally.
 */
@Composable
fun RowScope.TermsPrivacyRestore(
    onTermsOfUseClicked: () -> Unit,
    onPrivacyPolicyClicked: () -> Unit,
    onRestoreClicked: () -> Unit,
) {
    // Terms of use and privacy policy links
    TermsPrivacy(
        modifier = Modifier.weight(weight = 1f),
        onTermsOfUseClicked = onTermsOfUseClicked,
        onPrivacyPolicyClicked = onPrivacyPolicyClicked
    )
    Spacer(modifier = Modifier.width(12.dp))
    // Divider
    Spacer(
        Modifier
            .background(MaterialTheme.colorScheme.onSurface)
            .height(12.dp)
            .width(1.dp)
    )
    Spacer(modifier = Modifier.width(12.dp))
    // Restore purchase text
    Text(
        text = stringResource(Strings.restore), style = MaterialTheme.typography.descS,
        modifier = Modifier.weight(1f).alphaClickable(onClick = onRestoreClicked),
        textAlign = TextAlign.Center, color = MaterialTheme.colorScheme.onSurface
    )
}
