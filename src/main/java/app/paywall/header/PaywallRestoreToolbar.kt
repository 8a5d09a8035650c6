/*
 * Draws the paywall's top bar with a close icon at one edge and a restore text button at the
 * other. It holds no state and forwards each tap to the matching callback, so the caller decides
 * what closing or restoring does.
 */
package app.paywall.header

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.picture.animatedClickable
import app.picture.unBoundClickable
import app.res.DimenIds
import app.res.DrawableIds
import app.res.StringIds
import app.theme.toolbarAction

@Composable
fun PaywallRestoreToolbar(
    modifier: Modifier,
    onCloseClicked: () -> Unit,
    onRestoreClicked: () -> Unit
) {
    // statusBarsPadding comes before height, so the height applies inside the inset and the whole
    // row is the status-bar inset plus the toolbar dimension; with a 24dp inset, the row is 24dp
    // taller than the toolbar height.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(horizontal = 16.dp)
            .height(dimensionResource(DimenIds.toolbarHeight)),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // SpaceBetween places this first child at the start edge.
        Icon(
            painter = painterResource(DrawableIds.closeButton),
            contentDescription = null,
            modifier = Modifier.unBoundClickable { onCloseClicked() },
            tint = Color.White
        )

        // As the last child, SpaceBetween pushes this text to the end edge, opposite the close
        // icon.
        Text(
            text = stringResource(StringIds.restoreBtn),
            modifier = Modifier.animatedClickable { onRestoreClicked() },
            color = MaterialTheme.colorScheme.onPrimary,
            style = MaterialTheme.typography.toolbarAction
        )
    }
}
