/*
 * Draws a square slider thumb whose side equals `width`, with a white icon centred in it.
 */
package animation.beforeafter

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.R

@Composable
fun SliderThumb(
    modifier: Modifier = Modifier,
    width: Dp,
) {
    // The caller's modifier is applied before the size, so `width` sets both the height and the
    // width.
    Box(
        modifier = modifier.size(size = width),
    ) {
        Box(modifier = Modifier.align(Alignment.Center)) {
            // The icon takes 28dp plus 8dp of padding on each side, 44dp across in all. A null
            // description leaves it unannounced by accessibility services.
            Icon(
                painter = painterResource(R.drawable.compose_multiplatform),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(8.dp)
                    .size(28.dp),
                tint = Color.White
            )
        }
    }
}
