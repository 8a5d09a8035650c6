/*
 * Supplies one reusable Compose content lambda for a share button. The lambda extends RowScope, so
 * a caller can pass it as a button's row content. It lays out an icon and a text label centred in
 * a nested Row, both coloured with the theme's onPrimary so they contrast with a primary
 * background.
 */
package app.share

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.res.DrawableIds
import app.res.StringIds

/**
 * As a property of an object, the lambda is created once, so every caller gets the same instance.
 */
object ShareScreenSingletons {

    // Content of the gradient share button: icon, spacer and label in one row
    val shareScreenContent: @Composable RowScope.() -> Unit = {
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The drawable is resolved during composition, which is why this call sits inside the
            // composable lambda.
            val icon = painterResource(id = DrawableIds.share_button_icon)
            // A null description marks the icon as decorative, so accessibility services skip it
            // and read the label instead.
            Icon(painter = icon, contentDescription = null, tint = MaterialTheme.colorScheme.onPrimary)
            Spacer(modifier = Modifier.width(8.dp))
            // The vertical padding sets the row's height, and the text colour matches the icon
            // tint.
            Text(
                text = stringResource(id = StringIds.share_button_text),
                style = MaterialTheme.typography.labelLarge,
                color = MaterialTheme.colorScheme.onPrimary,
                modifier = Modifier
                    .padding(vertical = 8.dp)
            )
        }
    }
}
