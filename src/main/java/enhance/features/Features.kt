/*
 * Draws the feature picker in three forms. FeaturesGrid lays modes out in two columns,
 * FeatureTable shows titled groups of horizontally scrolling cards, and MainFeatureCard is one
 * large card. Every card reports its EnhanceMode through onEnhanceModeClick, while ComingSoon
 * entries in the grid get a placeholder that cannot be clicked. useNewImage chooses between each
 * mode's two drawables, and a RemoveBackground card draws the transparency grid behind its image
 * through TransparencyCondition.
 */
package enhance.features

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.EnhanceMode

import app.feedback.ads.Grid
import app.feedback.ads.PivotLazyRow
import app.feedback.ads.VerticalSpacer

import app.picture.condition
import app.picture.rememberThemedPainter
import app.picture.transparencyGrid

import app.res.DrawableIds
import app.res.StringIds

import app.theme.customColors
import app.theme.isDark
import app.theme.subtitleStyle
import app.theme.themeModeState

/**
 * The placeholder has no clickable modifier, so a tap on it does nothing. It always uses drawRes,
 * whatever useNewImage is, and centres the title over the image instead of placing a bottom row.
 */
@Composable
fun ComingSoonPlaceholder(modifier: Modifier, height: Dp, feature: EnhanceMode) {
    // Built with the same height and 16 value as FeatureCard's outer box, so placeholders and
    // cards in the grid get the same size arguments.
    Box(
        modifier = modifier.height(height).clip(RoundedCornerShape(16.dp)),
        contentAlignment = Alignment.Center
    ) {
        // Crop fills the whole box, and the outer clip rounds it to 16 corners.
        Image(
            painter = painterResource(feature.drawRes),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        // The title sits directly on the image with no shadow, unlike FeatureCard's title.
        Text(
            text = stringResource(feature.titleRes),
            color = MaterialTheme.colorScheme.onPrimary,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleSmall
        )
    }
}

/**
 * Card for one mode: the image, then a row with the title and icon. A click reports this card's
 * feature to onEnhanceModeClick. RemoveBackground gets the transparency grid behind its image.
 */
@Composable
fun FeatureCard(
    modifier: Modifier,
    feature: EnhanceMode,
    useNewImage: Boolean,
    height: Dp,
    onEnhanceModeClick: (EnhanceMode) -> Unit,
) {
    // The clip comes before clickable, so the press ripple stays inside the 16 rounded corners.
    // The whole card, title row included, is one touch target.
    Box(
        modifier = modifier
            .height(height)
            .clip(RoundedCornerShape(16.dp))
            .clickable { onEnhanceModeClick(feature) },
        contentAlignment = Alignment.Center
    ) {
        // useNewImage picks drawResNew over drawRes. GroupRowContent always passes true, so table
        // cards show drawResNew.
        val painter = painterResource(if (useNewImage) feature.drawResNew else feature.drawRes)
        // Background removal previews get a transparency grid behind the image
        Image(
            painter = painter,
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .condition(feature is EnhanceMode.RemoveBackground, TransparencyCondition),
            contentScale = ContentScale.Crop
        )
        // The row is aligned to the bottom of the box over the image. The title's weight(1f) takes
        // whatever width the icon leaves, so a long title gives up space and the icon keeps its
        // size at the right edge.
        Row(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Remembered once at Offset(0f, 0f); nothing writes to it, so shadowOffset keeps that
            // value.
            val shadowOffset = remember { Offset(0.0f, 0.0f) }
            // The shadow is 30% black with a 6 blur radius at zero offset, so it forms an even
            // halo around the glyphs instead of falling to one side.
            Text(
                text = stringResource(feature.titleRes),
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.onPrimary,
                style = MaterialTheme.typography.titleSmall.copy(
                    shadow = Shadow(Color.Black.copy(alpha = 0.3f), shadowOffset, 6.0f)
                )
            )
            // The circle is 20 across. Because the padding comes after the background, 4 on each
            // side leaves a 12 glyph inside the tinted disc.
            Icon(
                painter = painterResource(DrawableIds.featureCardIcon),
                contentDescription = null,
                modifier = Modifier
                    .clip(CircleShape)
                    .size(20.dp)
                    .background(MaterialTheme.customColors.iconBackground)
                    .padding(4.dp),
                tint = MaterialTheme.colorScheme.onPrimary
            )
        }
    }
}

/**
 * One entry per group with 24 between entries; an empty features list yields zero entries.
 */
@Composable
fun FeatureTable(
    modifier: Modifier,
    features: List<FeatureRow>,
    contentPadding: PaddingValues,
    onEnhanceModeClick: (EnhanceMode) -> Unit,
) {
    // spacedBy(24) puts 24 only between groups, not before the first or after the last. Space at
    // the ends comes from contentPadding.
    LazyColumn(
        modifier = modifier.fillMaxWidth(),
        contentPadding = contentPadding,
        verticalArrangement = Arrangement.spacedBy(24.dp)
    ) {
        // No key and no content type, so all entries share one type.
        items(features) { group ->
            FeatureGroupItem(group, onEnhanceModeClick)
        }
    }
}

/**
 * Lays out featureList in a padded grid; each cell is a FeatureCard or, for ComingSoon, a
 * placeholder of the same height.
 */
@Composable
fun FeaturesGrid(
    featureList: List<EnhanceMode>,
    useNewImage: Boolean,
    height: Dp,
    onEnhanceModeClick: (EnhanceMode) -> Unit,
) {
    // Used for the left, top and right padding of the grid, while the bottom gets 8.
    val horizontalPadding = 16.dp
    val spacing = 12.dp
    // Two columns. Row and column spacing are both 12.
    Grid(
        modifier = Modifier.padding(horizontalPadding, horizontalPadding, horizontalPadding, 8.dp),
        items = featureList,
        columns = 2,
        verticalArrangement = Arrangement.spacedBy(spacing),
        horizontalArrangement = Arrangement.spacedBy(spacing),
        itemKey = null,
    ) { modifier, item, _ ->
        // The grid hands items back untyped; they are the EnhanceMode entries of featureList.
        // The column index is not read.
        val mode = item as EnhanceMode
        // ComingSoon items get ComingSoonPlaceholder, which takes no callback, so they never
        // reach onEnhanceModeClick.
        if (mode is EnhanceMode.ComingSoon) {
            // The placeholder gets the same modifier and height as a card would, so every cell in
            // a row is the same size.
            ComingSoonPlaceholder(modifier, height, mode)
        } else {
            // Both branches receive the same height argument, so every row of the grid is equally
            // tall.
            FeatureCard(modifier, mode, useNewImage, height, onEnhanceModeClick)
        }
    }
}

/**
 * Large card built like FeatureCard, but the image depends on the resolved theme. Its column shows
 * the title and StringIds.mainFeatureSubtitle, which is the same text for every feature.
 */
@Composable
fun MainFeatureCard(
    modifier: Modifier,
    feature: EnhanceMode,
    useNewImage: Boolean,
    onEnhanceModeClick: (EnhanceMode) -> Unit,
) {
    // The corners are 24, against FeatureCard's 16. No height is set here, so the caller's
    // modifier must size the card, and the fillMaxSize image then fills whatever size that gives.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(24.dp))
            .clickable { onEnhanceModeClick(feature) },
        contentAlignment = Alignment.Center
    ) {
        // useNewImage picks drawResNew over drawRes; the drawable is loaded for the app's current
        // light or dark theme.
        val painter = rememberThemedPainter(
            if (useNewImage) feature.drawResNew else feature.drawRes,
            themeModeState().value.isDark()
        )
        Image(
            painter = painter,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        // Uses the same bottom-row layout as FeatureCard but with 16 vertical padding. The text
        // column's weight leaves the 32 icon its full size.
        Row(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = stringResource(feature.titleRes),
                    color = MaterialTheme.colorScheme.onPrimary,
                    style = MaterialTheme.typography.titleMedium
                )
                Text(
                    text = stringResource(StringIds.mainFeatureSubtitle),
                    color = MaterialTheme.colorScheme.onPrimary,
                    style = MaterialTheme.typography.subtitleStyle()
                )
            }
            // The circle is 32 across, and 4 padding on each side leaves a 24 glyph inside the
            // disc.
            Icon(
                painter = painterResource(DrawableIds.featureCardIcon),
                contentDescription = null,
                modifier = Modifier
                    .clip(CircleShape)
                    .size(32.dp)
                    .background(MaterialTheme.customColors.iconBackground)
                    .padding(4.dp),
                tint = MaterialTheme.colorScheme.onPrimary
            )
        }
    }
}

/**
 * Applied through condition only for RemoveBackground: draws transparencyGrid with its defaults.
 */
val TransparencyCondition: @Composable Modifier.() -> Modifier = { transparencyGrid() }

/**
 * Row body for one group: one FeatureCard per mode, each itemWidth wide and 116 tall, with
 * useNewImage fixed to true. An empty features list draws nothing.
 */
@Composable
private fun RowScope.GroupRowContent(
    group: FeatureRow,
    itemWidth: Dp,
    onEnhanceModeClick: (EnhanceMode) -> Unit,
) {
    // Cards appear in featureList order, with no key, so each card's place in the row is its list
    // position.
    for (mode in group.featureList) {
        // Only the width is passed in the modifier. FeatureCard adds the 116 height, the clip and
        // the click itself.
        FeatureCard(Modifier.width(itemWidth), mode, true, 116.dp, onEnhanceModeClick)
    }
}

/**
 * Body for one FeatureTable entry: the group title, an 8 spacer, then a PivotLazyRow whose count
 * is features.size.
 */
@Composable
private fun FeatureGroupItem(
    group: FeatureRow,
    onEnhanceModeClick: (EnhanceMode) -> Unit,
) {
    Column {
        // The same 16 sets the title's side padding and is also passed to PivotLazyRow as its
        // padding argument.
        val horizontalPadding = 16.dp
        Text(
            text = stringResource(group.nameRes),
            modifier = Modifier.padding(horizontal = horizontalPadding),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleLarge
        )
        // The same 8 is the height of the spacer below the title and PivotLazyRow's spacing
        // argument.
        val spacing = 8.dp
        VerticalSpacer(spacing)
        // The positional arguments are padding 16, then 2, the group's item count, 32, spacing 8
        // and true. The item width that PivotLazyRow passes to this block reaches every card
        // through GroupRowContent.
        PivotLazyRow(
            Modifier.fillMaxWidth(), horizontalPadding, 2, group.featureList.size, 32.dp, spacing, true
        ) { itemWidth ->
            GroupRowContent(group, itemWidth, onEnhanceModeClick)
        }
    }
}
