/*
 * Draws the comparison screen from two Decompose models. The component's model supplies the before
 * and after images, the mode title and the tool list. The save component's model controls the
 * watermark, whether the ad banner is shown, and the save dialogs. User input goes back as
 * callbacks: close, tool choice and watermark removal go to the component, and Save goes to its
 * save component. Coil loads both images asynchronously, and the after painter also sets the
 * aspect ratio of the comparison area.
 */
package comparison

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import animation.beforeafter.BeforeAfter
import animation.beforeafter.ShadowBox
import app.feedback.ads.AdBanner
import app.picture.aspectRatioModifier
import app.res.R
import app.theme.customColors
import app.theme.optionLabel
import app.ui.shared.NavigationIcon
import app.ui.shared.Toolbar
import app.ui.shared.ToolbarAction
import app.watermark.SavingContent
import app.watermark.Watermark
import app.watermark.WatermarkText
import coil.compose.rememberAsyncImagePainter
import com.arkivanov.decompose.extensions.compose.subscribeAsState

/**
 * The result next to the original: a before/after slider over the two images, the tools that
 * can go on from the result, Save in the toolbar and the save dialogs over everything.
 */
@Composable
fun ComparisonScreen(component: ComparisonView) {
    // subscribeAsState turns the component's Value into Compose State, so every new model
    // recomposes the screen.
    val state by component.model.subscribeAsState()
    val saveState by component.saveComponent.model.subscribeAsState()
    // Each painter is keyed on its image model, so a new beforeImage or afterImage value starts a
    // new load.
    val beforePainter = rememberAsyncImagePainter(model = state.beforeImage)
    val afterPainter = rememberAsyncImagePainter(model = state.afterImage)

    Box {
        // systemBarsPadding keeps the toolbar at the top and the banner at the bottom clear of the
        // status and navigation bars.
        Column(
            modifier = Modifier.systemBarsPadding()
        ) {
            val saveTitle = stringResource(R.string.save)
            // The NavigationIcon is remembered with no key, so it and its click lambda are built
            // once for as long as the screen stays in composition.
            Toolbar(
                navigationIcon = remember { NavigationIcon(iconRes = R.drawable.ic_back) { component.onCloseClicked() } },
                title = stringResource(state.enhanceMode.titleRes),
                modifier = Modifier.background(MaterialTheme.colorScheme.background),
                action = ToolbarAction(
                    content = { Text(saveTitle, color = MaterialTheme.colorScheme.primary) },
                    action = component.saveComponent::onSaveClicked
                )
            )

            // weight(1f) gives the image area all the height left over after the toolbar, the
            // tools row and the banner, and the images are centred within it.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                contentAlignment = Alignment.Center
            ) {
                // Both layers take the result's shape, so the two images line up under the
                // slider; the before image is shown left of it.
                BeforeAfter(
                    modifier = Modifier.aspectRatioModifier(afterPainter).clip(RectangleShape),
                    before = { ComparisonImage(beforePainter) },
                    beforeOverlay = beforeLabel,
                    after = { ComparisonImage(afterPainter) },
                    afterOverlay = {
                        afterLabel()
                        // Where the saved image gets its watermark.
                        if (saveState.hasWatermark) {
                            Box(modifier = Modifier.align(Alignment.BottomEnd).padding(12.dp)) { WatermarkText() }
                        }
                    },
                    sliderContent = dividerLine,
                    sliderLabel = thumbIcon
                )
                // Uses the same aspectRatioModifier as the slider, so it takes the result's shape
                // too. The remove-watermark control shows only while hasWatermark is true.
                Watermark(
                    modifier = Modifier.aspectRatioModifier(afterPainter),
                    showRemoveWatermark = saveState.hasWatermark,
                    onRemoveWatermarkClicked = component::onRemoveWatermarkClicked
                )
            }

            // A click passes the chosen EnhanceTool to component.selectTool.
            ToolsRow(tools = state.features, onClick = component::selectTool)

            // The banner is hidden whenever saveState.savingState holds a value, and it shows
            // again once that value is null.
            AdBanner(
                modifier = Modifier.background(color = MaterialTheme.customColors.surface),
                hidden = saveState.savingState != null
            )
        }

        // After the Column in the outer Box, so the dialogs draw over the whole screen.
        SavingContent(
            component = component.saveComponent,
            state = saveState
        )
    }
}

/**
 * With fillMaxSize and ContentScale.Fit, the whole image stays visible inside its layer and is
 * letterboxed when its ratio differs from the layer's.
 */
@Composable
private fun ComparisonImage(painter: Painter) {
    Image(
        painter = painter,
        contentDescription = null,
        modifier = Modifier.fillMaxSize(),
        contentScale = ContentScale.Fit
    )
}

/** The tools that open another feature on the result, crop first. */
@Composable
private fun ToolsRow(tools: List<EnhanceTool>, onClick: (EnhanceTool) -> Unit) {
    // A surface panel with rounded top corners and elevation 6 that holds the tool list.
    ShadowBox(
        elevation = 6.dp,
        modifier = Modifier.fillMaxWidth(),
        backgroundColor = MaterialTheme.customColors.surface,
        shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
    ) {
        // Scrolls sideways once the tools are wider than the screen. Items are 8 apart, with 12 at
        // each end and 16 above and below.
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Each tool is a 76-wide clickable column. The clip comes before clickable, so the
            // press ripple stays inside the 12 rounded corners.
            items(tools) { tool ->
                Column(
                    modifier = Modifier
                        .width(76.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .clickable { onClick(tool) }
                        .padding(vertical = 4.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Crop fills the 52 square even when the icon has a different ratio, and the
                    // clip then rounds it to 12 corners.
                    Image(
                        painter = painterResource(tool.iconRes),
                        contentDescription = null,
                        modifier = Modifier
                            .size(52.dp)
                            .clip(RoundedCornerShape(12.dp)),
                        contentScale = ContentScale.Crop
                    )
                    Spacer(modifier = Modifier.height(6.dp))
                    // maxLines 2 lets a long tool title wrap onto a second line, and text beyond
                    // that is cut off.
                    Text(
                        text = stringResource(tool.titleRes),
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.optionLabel,
                        textAlign = TextAlign.Center,
                        maxLines = 2
                    )
                }
            }
        }
    }
}

/** A caption on the image, such as "Before" or "After". */
@Composable
fun showTextLabel(text: String, modifier: Modifier) {
    // The modifiers apply padding, then background, then padding. The outer 12 keeps the pill away
    // from the image edge, and the inner padding spaces the text inside the 40% black pill.
    // RoundedCornerShape(50) makes both ends fully round.
    Text(
        text = text,
        modifier = modifier
            .padding(12.dp)
            .background(Color.Black.copy(alpha = 0.4f), RoundedCornerShape(50))
            .padding(horizontal = 12.dp, vertical = 4.dp),
        color = Color.White,
        style = MaterialTheme.typography.labelMedium
    )
}
