/*
 * Shows a horizontally scrolling row of background choices: three fixed cards for gallery,
 * transparency and a solid colour, followed by the preset drawables. The highlight is derived on
 * each composition from the backgroundSource passed in, and every tap is only forwarded to a
 * callback, so the caller owns the selection state. All cards share a 72dp square with 16dp
 * rounded corners, and the modifier order in each card decides whether its border, fill and ripple
 * are clipped.
 */
package changebackground

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.picture.condition
import app.picture.itemsIndexedWithHeader
import app.picture.transparencyGrid
import app.res.DrawableIds
import app.theme.getCustomColors
import coil.compose.AsyncImage

/**
 * The second value does not follow list position (background5 carries 26, background14 carries
 * 27), so it must not be rebuilt from the index; reordering entries changes the order shown, not
 * these values.
 */
private val backgroundOptions = listOf(
    Backdrop(DrawableIds.background1, 1),
    Backdrop(DrawableIds.background2, 2),
    Backdrop(DrawableIds.background3, 3),
    Backdrop(DrawableIds.background4, 4),
    Backdrop(DrawableIds.background5, 26),
    Backdrop(DrawableIds.background6, 6),
    Backdrop(DrawableIds.background7, 7),
    Backdrop(DrawableIds.background8, 8),
    Backdrop(DrawableIds.background9, 9),
    Backdrop(DrawableIds.background10, 10),
    Backdrop(DrawableIds.background11, 11),
    Backdrop(DrawableIds.background12, 12),
    Backdrop(DrawableIds.background13, 13),
    Backdrop(DrawableIds.background14, 27),
    Backdrop(DrawableIds.background15, 15),
    Backdrop(DrawableIds.background16, 16),
    Backdrop(DrawableIds.background17, 28),
    Backdrop(DrawableIds.background18, 29),
    Backdrop(DrawableIds.background19, 19),
    Backdrop(DrawableIds.background20, 20),
    Backdrop(DrawableIds.background21, 21),
    Backdrop(DrawableIds.background22, 22),
    Backdrop(DrawableIds.background23, 23),
    Backdrop(DrawableIds.background24, 24),
    Backdrop(DrawableIds.background25, 25),
    Backdrop(DrawableIds.background26, 30),
    Backdrop(DrawableIds.background27, 31),
    Backdrop(DrawableIds.background28, 32),
    Backdrop(DrawableIds.background29, 33),
    Backdrop(DrawableIds.background30, 34),
    Backdrop(DrawableIds.background31, 35),
    Backdrop(DrawableIds.background32, 36),
    Backdrop(DrawableIds.background33, 37),
    Backdrop(DrawableIds.background34, 38),
    Backdrop(DrawableIds.background35, 39),
)

/**
 * Selection is read only from backgroundSource. The callbacks just report clicks, so the caller
 * must update backgroundSource for the highlight to move.
 */
@Composable
fun BackgroundCarousel(
    modifier: Modifier = Modifier,
    backgroundSource: EditorView.BackgroundSource,
    onGalleryClicked: () -> Unit,
    onTransparentClicked: () -> Unit,
    onColorClicked: () -> Unit,
    onBackgroundClicked: (Backdrop, Int) -> Unit,
) {
    // Fixed cards shown ahead of the preset backgrounds
    val headerItems = listOf<@Composable LazyItemScope.() -> Unit>(
        { GalleryCard(onGalleryClicked) },
        { EmptyBackgroundCard(backgroundSource is EditorView.BackgroundSource.Transparent, onTransparentClicked) },
        { ColorCard(onColorClicked, (backgroundSource as? EditorView.BackgroundSource.Color)?.color) },
    )
    // contentPadding insets the first and last cards by 16dp while scrolled cards can still pass
    // under that padding, and spacedBy puts 8dp between neighbouring cards. Because the highlight
    // compares whole Backdrop values, two entries with the same drawable and id would both light
    // up.
    LazyRow(
        modifier = modifier.fillMaxWidth(),
        contentPadding = PaddingValues(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // A preset is highlighted only for a System source whose background equals this entry.
        // Transparent and Color sources leave every preset unhighlighted.
        itemsIndexedWithHeader(backgroundOptions, headerItems) { item, index ->
            BackgroundCard(
                backdrop = item as Backdrop,
                selected = backgroundSource is EditorView.BackgroundSource.System && backgroundSource.preset == item,
            ) { onBackgroundClicked(item, index) }
        }
    }
}

/**
 * Opens the image picker through onClick. It never shows a selected state, since nothing about the
 * current source is passed in.
 */
@Composable
private fun GalleryCard(
    onClick: () -> Unit,
) {
    // The fill uses the same rounded shape as the clip. Clipping before clickable keeps the ripple
    // inside the rounded corners.
    Box(
        modifier = Modifier
            .size(72.dp)
            .background(MaterialTheme.colorScheme.onSurface, RoundedCornerShape(16.dp))
            .clip(RoundedCornerShape(16.dp))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // With no size modifier the icon is drawn at the painter's intrinsic size, centred by the
        // Box.
        Image(
            painter = painterResource(DrawableIds.galleryIcon),
            contentDescription = null,
        )
    }
}

/**
 * Opens the colour picker through onClick and shows the current colour, if there is one, over the
 * picker icon.
 */
@Composable
private fun ColorCard(
    onClick: () -> Unit,
    argbColor: Int?,
) {
    // Unlike the transparent and preset cards, this card never draws a selection border; the
    // chosen color shows only as the inner dot.
    Box(
        modifier = Modifier
            .size(72.dp)
            .background(MaterialTheme.getCustomColors().surfaceContainerGradient, RoundedCornerShape(16.dp))
            .clip(RoundedCornerShape(16.dp))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // Box children are stacked in order and all centred, so the 24dp dot or marker drawn after
        // this covers the middle of the 32dp picker icon.
        Image(
            painter = painterResource(DrawableIds.colorPickerIcon),
            contentDescription = null,
            modifier = Modifier.size(32.dp),
        )
        // Null means the source is not a Color, so the no-color icon replaces the dot.
        if (argbColor == null) {
            // Every image here has a null contentDescription, so accessibility services treat the
            // icons as decorative.
            Image(
                painter = painterResource(DrawableIds.noColorIcon),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
            )
        } else {
            // The Int is read as packed ARGB, so 0xFF0000FF draws an opaque blue dot.
            Box(
                modifier = Modifier
                    .size(24.dp)
                    .background(Color(argbColor), CircleShape),
            )
        }
    }
}

/**
 * Checkerboard card that stands for a transparent background. selected is true only while the
 * source is Transparent.
 */
@Composable
private fun EmptyBackgroundCard(
    selected: Boolean,
    onClick: () -> Unit,
) {
    // The border comes before the clip so its 2dp stroke is not cut. The grid comes after the clip
    // so it stays inside the rounded corners.
    Box(
        modifier = Modifier
            .size(72.dp)
            .condition(selected) { border(2.dp, MaterialTheme.colorScheme.onSurface, RoundedCornerShape(16.dp)) }
            .clip(RoundedCornerShape(16.dp))
            .transparencyGrid()
            .clickable(onClick = onClick),
    )
}

/**
 * Coil loads the drawable resource id given as the model asynchronously, so presets are decoded
 * off the main thread rather than during composition.
 */
@Composable
private fun BackgroundCard(
    backdrop: Backdrop,
    selected: Boolean,
    onClick: () -> Unit,
) {
    // Crop fills the 72dp square whatever the drawable's aspect ratio, trimming the overflow
    // rather than leaving bars.
    AsyncImage(
        model = backdrop.drawableRes,
        contentDescription = null,
        modifier = Modifier
            .size(72.dp)
            .condition(selected) { border(2.dp, MaterialTheme.colorScheme.onSurface, RoundedCornerShape(16.dp)) }
            .clip(RoundedCornerShape(16.dp))
            .clickable(onClick = onClick),
        contentScale = ContentScale.Crop,
    )
}
