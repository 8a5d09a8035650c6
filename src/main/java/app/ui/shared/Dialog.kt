/*
 * Shows a shared modal dialog built on Material 3's AlertDialog, stacking optional pieces in a
 * centred column: an icon, an image slot, a title, a message, a content slot and up to two
 * buttons. Any piece left null is skipped. Each button is described by a DialogButton, which
 * supplies its text, click handler, modifier and, for the secondary button, an outline. onDismiss
 * runs on an outside tap, on a back press only when dismissOnBack is true, and on the optional
 * close icon.
 */
package app.ui.shared

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import app.res.R
import app.picture.unBoundClickable
import app.theme.getCustomColors
import animation.beforeafter.GradientButton

/**
 * The opt-in is needed because the AlertDialog overload that takes a free content lambda, used
 * below, is marked experimental.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun Dialog(
    title: String? = null,
    message: String? = null,
    padding: Dp = 24.dp,
    onDismiss: () -> Unit = {},
    confirmButton: DialogButton? = null,
    secondaryButton: DialogButton? = null,
    @DrawableRes icon: Int? = null,
    image: (@Composable () -> Unit)? = null,
    showCloseIcon: Boolean = false,
    dismissOnBack: Boolean = false,
    content: (@Composable () -> Unit)? = null
) {

    // usePlatformDefaultWidth = false lets fillMaxWidth span the window. Because padding comes
    // before clip and background, the 16dp margin stays transparent and only the inner area is
    // rounded and filled.
    AlertDialog(
        onDismissRequest = onDismiss,
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .clip(RoundedCornerShape(28.dp))
            .background(color = MaterialTheme.colorScheme.background),
        properties = DialogProperties(dismissOnBackPress = dismissOnBack, usePlatformDefaultWidth = false)
    ) {
        // The icon is declared before the column, so the column is drawn over it, and the icon
        // sits in the top-end corner of the same box.
        Box(
            contentAlignment = Alignment.TopStart
        ) {
            // Close button
            if (showCloseIcon) {
                // The clickable modifier is applied before padding, so the 12dp padding is part of
                // the touch area.
                Icon(
                    painter = painterResource(R.drawable.ic_close),
                    contentDescription = null,
                    modifier = Modifier
                        .unBoundClickable(
                            onClick = onDismiss
                        )
                        .align(Alignment.TopEnd)
                        .padding(12.dp),
                    tint = MaterialTheme.colorScheme.outline
                )
            }


            // This sets the column's bottom inset. A secondary button with a border gives 24dp; no
            // secondary button, or one with a null border, gives 12dp.
            val bottomPadding =
                when {
                    secondaryButton?.border != null -> 24.dp
                    else -> 12.dp
                }
            // Children appear in this order: icon, image, title, message, content,
            // primary button, secondary button.
            Column(
                modifier = Modifier.padding(
                    start = padding,
                    top = 24.dp,
                    bottom = bottomPadding,
                    end = padding
                ),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // The icon is a drawable resource id, with a fixed 16dp gap beneath it.
                icon?.let {
                    Image(
                        painter = painterResource(it),
                        contentDescription = null,
                        modifier = Modifier.padding(bottom = 16.dp)
                    )
                }
                // The image slot is drawn exactly as supplied, with no spacing added around it.
                image?.invoke()
                title?.let {
                    Text(
                        text = title,
                        style = MaterialTheme.typography.headlineSmall,
                        color = MaterialTheme.colorScheme.onSurface,
                        textAlign = TextAlign.Center
                    )
                }

                // The 8dp top padding sets the message apart from the title, or from whatever
                // precedes it when there is no title.
                message?.let {
                    Text(
                        text = it,
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.getCustomColors().secondaryText,
                        modifier = Modifier.padding(top = 8.dp),
                        textAlign = TextAlign.Center
                    )
                }

                // Caller content sits between the text and the buttons and gets no extra padding.
                content?.invoke()

                // The caller's modifier is applied first, and the fixed padding, the 56dp minimum
                // height and the full width are chained after it. The 12dp bottom padding is the
                // only gap above a secondary button.
                confirmButton?.let {
                    GradientButton(
                        onClick = it.onClick,
                        brush = MaterialTheme.getCustomColors().buttonGradient,
                        modifier = it.modifier
                            .padding(top = 16.dp, bottom = 12.dp)
                            .heightIn(min = 56.dp)
                            .fillMaxWidth()
                    ) {
                        Text(
                            text = it.text,
                            style = MaterialTheme.typography.labelLarge,
                            color = MaterialTheme.colorScheme.onPrimary,
                            textAlign = TextAlign.Center
                        )
                    }
                }

                secondaryButton?.let {
                    // Keeps the gap when there is no primary button above
                    if (confirmButton == null) {
                        // A 16dp spacer matches the confirm button's top padding, so the first
                        // button always sits 16dp below the content.
                        Spacer(modifier = Modifier.height(16.dp))
                    }
                    // A null border draws no outline.
                    OutlinedButton(
                        onClick = it.onClick,
                        modifier = it.modifier
                            .fillMaxWidth()
                            .heightIn(min = 56.dp),
                        border = it.border
                    ) {
                        // The label colour comes from the custom palette rather than the button's
                        // default content colour.
                        Text(
                            text = it.text,
                            style = MaterialTheme.typography.labelLarge,
                            color = MaterialTheme.getCustomColors().outlinedButtonText,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }

    }
}
