/*
 * Draws a paywall top bar holding only a close icon and forwards taps to onCloseClicked. It keeps
 * no state and uses the same height, padding and icon as the restore variant.
 */
package app.paywall.header

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.picture.unBoundClickable
import app.res.DimenIds
import app.res.DrawableIds

@Composable
fun PaywallToolbar(
    modifier: Modifier = Modifier,
    onCloseClicked: () -> Unit
) {
    // Padding is applied before the height, so the total height is the status-bar inset plus the
    // toolbar dimension.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(horizontal = 16.dp)
            .height(dimensionResource(DimenIds.toolbarHeight)),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // With a single child, SpaceBetween has no gaps to share out, so the icon sits at the
        // start edge.
        Icon(
            painter = painterResource(DrawableIds.closeButton),
            contentDescription = null,
            modifier = Modifier.unBoundClickable { onCloseClicked() },
            tint = Color.White
        )
    }
}
