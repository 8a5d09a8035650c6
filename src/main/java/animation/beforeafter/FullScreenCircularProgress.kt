/*
 * Covers the whole screen with a faint overlay and shows a spinner in the centre, pushed down by a
 * top padding taken from a dimension resource.
 */
package animation.beforeafter

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import app.picture.noRippleClickable
import app.res.ImageResIds
import app.theme.OverlayColor

@Composable
fun FullScreenCircularProgress() {
    Box(
        modifier = Modifier
            .noRippleClickable {  }
            .fillMaxSize()
            .background(
                OverlayColor.copy(0.1f)
            ),
        contentAlignment = Alignment.Center
    ) {
        // Centred by the Box's contentAlignment; the top padding moves the spinner below the exact
        // centre.
        CircularProgressIndicator(
            modifier = Modifier
                .wrapContentSize()
                .padding(
                    start = 0.dp,
                    top = dimensionResource(ImageResIds.progressTopPadding),
                    end = 0.dp,
                    bottom = 0.dp
                )
        )
    }
}
