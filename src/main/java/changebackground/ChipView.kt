/*
 * Draws a two-option toggle: a rounded, outlined row that holds two text chips with fixed labels.
 * Each chip takes its selection state and click callback from its ChipDescription. Nothing is
 * stored here, so the caller moves the highlight by changing isSelected.
 */
package changebackground

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import app.R
import app.picture.condition

/**
 * Outer padding comes first so it stays outside anything the condition adds; the 10.dp/4.dp
 * padding comes last so it stays inside.
 */
@Composable
private fun Chip(
    label: String,
    isSelected: Boolean,
    startPadding: Dp = 0.dp,
    endPadding: Dp = 0.dp,
    onClick: () -> Unit
) {
    val colorScheme = MaterialTheme.colorScheme
    // A selected chip has onPrimary text and an unselected one has onSurfaceVariant text, so the
    // text colour alone shows the selection.
    val textColor = if (isSelected) colorScheme.onPrimary else colorScheme.onSurfaceVariant
    // The Text is the chip itself, so its modifier chain makes up the whole chip box.
    Text(
        modifier = Modifier
            .padding(start = startPadding, end = endPadding, top = 3.dp, bottom = 3.dp)
            .condition(isSelected, ChipBackgroundModifier) {
                // Clipping before clickable keeps the press ripple inside the 20.dp rounded shape,
                // which matches the row's corners.
                clip(RoundedCornerShape(20.dp))
                    .clickable(onClick = { onClick() })
            }
            .padding(horizontal = 10.dp, vertical = 4.dp),
        text = label,
        color = textColor,
        style = MaterialTheme.typography.labelMedium,
    )
}

/**
 * Labels come from string resources, so each ChipDescription supplies only selection state and
 * click handling.
 */
@Composable
fun ChipView(
    modifier: Modifier = Modifier,
    leftItem: ChipDescription,
    rightItem: ChipDescription,
) {
    val colorScheme = MaterialTheme.colorScheme
    // The background and the border use the same 20.dp shape, so the fill stops at the rounded
    // outline that the 1.dp border draws.
    Row(
        modifier = modifier
            .background(colorScheme.background, RoundedCornerShape(20.dp))
            .border(
                width = 1.dp, color = colorScheme.outline,
                shape = RoundedCornerShape(20.dp)
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {

        // The 3.dp start inset on the left chip and end inset on the right chip keep both off the
        // row's rounded border.
        Chip(
            label = stringResource(R.string.chip_left_label),
            isSelected = leftItem.isSelected,
            onClick = leftItem.onClick,
            startPadding = 3.dp
        )

        // Unless the caller's modifier sets a width, the row wraps the two chips, their paddings
        // and this fixed gap.
        Spacer(modifier = Modifier.width(28.dp))

        Chip(
            label = stringResource(R.string.chip_right_label),
            isSelected = rightItem.isSelected,
            onClick = rightItem.onClick,
            endPadding = 3.dp
        )

    }
}
