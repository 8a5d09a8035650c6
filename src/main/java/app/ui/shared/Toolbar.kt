/*
 * Draws the app's top bar in Compose. The caller passes plain holder objects: a NavigationIcon for
 * the start slot and ToolbarAction items for the end, each holding either an icon resource or its
 * own composable content, with the click handler beside it. actionToolbar lays these out in one
 * row, and Toolbar is the one-item shortcut to it. Both wrap every slot in ToolbarItem, which
 * gives each one a 48dp circular tap area.
 */
package app.ui.shared

import androidx.annotation.DrawableRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/** The icon at the start of a toolbar, such as back or close. */
class NavigationIcon(
    @DrawableRes val iconRes: Int,
    val contentColor: Color? = null,
    val onClick: () -> Unit,
)

/** An item at the end of a toolbar: an icon, or any content, that runs action when tapped. */
open class ToolbarAction(
    @DrawableRes val iconRes: Int? = null,
    val content: (@Composable () -> Unit)? = null,
    val action: () -> Unit,
)

/** A toolbar item drawn by its own content. */
class ToolbarContentAction(content: @Composable () -> Unit, action: () -> Unit) :
    ToolbarAction(content = content, action = action)

/**
 * A 56dp bar: the navigation icon, the title taking the rest of the width, then up to two
 * items.
 */
@Composable
fun actionToolbar(
    modifier: Modifier = Modifier,
    title: String? = null,
    titleStyle: TextStyle = MaterialTheme.typography.titleLarge,
    navigationIcon: NavigationIcon? = null,
    actionItem1: ToolbarAction? = null,
    actionItem2: ToolbarAction? = null,
) {
    /**
     * A 48dp slot inside the 56dp height is centred vertically, which leaves 4dp above and below
     * it, since 56 - 48 = 8.
     */
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(56.dp)
            .padding(horizontal = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // When this is null, the title starts at the row's padding and no space is kept for an
        // icon.
        navigationIcon?.let {
            ToolbarItem(it.onClick) {
                // Without contentColor the icon takes onSurface, the same tint as the title and
                // the end icons.
                Icon(
                    painter = painterResource(it.iconRes),
                    contentDescription = null,
                    tint = it.contentColor ?: MaterialTheme.colorScheme.onSurface
                )
            }
        }
        // Always drawn, even with no title, because weight(1f) takes the leftover width and pushes
        // the end items to the right edge.
        Text(
            text = title ?: "",
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 12.dp),
            color = MaterialTheme.colorScheme.onSurface,
            style = titleStyle,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        // Nulls are skipped, so passing only actionItem2 puts it where actionItem1 would sit;
        // otherwise item1 comes before item2.
        listOfNotNull(actionItem1, actionItem2).forEach { item ->
            ToolbarItem(item.action) {
                val iconRes = item.iconRes
                // Content wins when both are set; with neither, the slot is an empty 48dp button
                // that still runs action.
                if (item.content != null) {
                    item.content()
                } else if (iconRes != null) {
                    Icon(
                        painter = painterResource(iconRes),
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.onSurface
                    )
                }
            }
        }
    }
}

/** The same bar with one item at the end. */
@Composable
fun Toolbar(
    modifier: Modifier = Modifier,
    title: String? = null,
    titleStyle: TextStyle = MaterialTheme.typography.titleLarge,
    navigationIcon: NavigationIcon? = null,
    action: ToolbarAction? = null,
) = actionToolbar(modifier, title, titleStyle, navigationIcon, actionItem1 = action)

@Composable
private fun ToolbarItem(onClick: () -> Unit, content: @Composable () -> Unit) {
    // size comes first, so the tap area is 48dp whatever the content measures; clip comes before
    // clickable, so the press ripple is cut to the circle.
    Box(
        modifier = Modifier
            .size(48.dp)
            .clip(CircleShape)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        content()
    }
}
