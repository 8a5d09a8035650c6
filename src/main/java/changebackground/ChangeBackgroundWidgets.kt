/*
 * Small composables for the change-background screens: a square spacer, a busy overlay that covers
 * the whole area, and an undo icon button. Each one keeps no state and draws only what its
 * parameters say.
 */
package changebackground

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import app.picture.noRippleClickable
import app.res.R

/**
 * Empty space of [size] on both axes, so it spaces items in a Row and in a Column alike.
 */
@Composable
fun Gap(size: Dp) {
    Spacer(Modifier.size(size))
}

/**
 * While [visible], covers the whole area with [modifier]'s background and a progress indicator,
 * and swallows taps.
 */
@Composable
fun ProgressOverlay(modifier: Modifier, visible: Boolean) {
    if (visible) {
        // The empty click handler takes the taps, and fillMaxSize stretches the box over the
        // content below. When visible is false nothing is composed, so taps reach the content
        // again.
        Box(modifier.fillMaxSize().noRippleClickable { }, contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
    }
}

/**
 * Tapping runs onClick only while enabled is true. When disabled, IconButton ignores taps and dims
 * the icon.
 */
@Composable
fun UndoButton(enabled: Boolean, onClick: () -> Unit) {
    IconButton(onClick = onClick, enabled = enabled) {
        Icon(painter = painterResource(R.drawable.ic_undo), contentDescription = null)
    }
}
