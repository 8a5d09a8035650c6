/*
 * Builds the blur editing screen from two observed models: the blur model supplies the source
 * bitmap, an optional preview bitmap and the blur strength, and the save component's model
 * supplies the watermark and saving state. The central area passes its measured size to the view
 * model and shows a spinner until a bitmap exists. After that it draws the image through a GPU
 * blur filter, with the preview and the watermark controls layered on top. The bottom slider sends
 * new strengths to setStrength, and those come back through the model into the filter.
 * SavingContent is the outer Box's last child, so it draws over the whole column.
 */
package app.blur

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.material3.Text
import app.res.R
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import app.feedback.ads.AdBanner
import changebackground.Gap
import animation.beforeafter.GpuBlurFilter
import animation.beforeafter.GpuImage
import animation.beforeafter.ShadowBox
import app.picture.onSizeChangedOptimized
import changebackground.SliderSettings
import app.theme.customColors
import app.ui.shared.NavigationIcon
import app.ui.shared.Toolbar
import app.ui.shared.ToolbarAction
import app.watermark.SavingContent
import app.watermark.Watermark

@Composable
fun BlurScreen(
    component: BlurViewModel
) {
    // subscribeAsState exposes the model as Compose State, so every new model value recomposes
    // this screen.
    val blurState by component.model.subscribeAsState()
    val watermarkState by component.saveComponent.model.subscribeAsState()

    Box {
        Column(
            modifier = Modifier.systemBarsPadding()
        ) {
            val saveTitle = stringResource(R.string.save)
            // The NavigationIcon is remembered without keys, so it keeps the component captured in
            // the first composition.
            Toolbar(
                navigationIcon = remember { NavigationIcon(iconRes = R.drawable.ic_back) { component.onBack() } },
                title = stringResource(R.string.blur_title),
                modifier = Modifier.background(MaterialTheme.colorScheme.background),
                action = ToolbarAction(content = { Text(saveTitle, color = MaterialTheme.colorScheme.primary) }, action = component::onSaveClicked)
            )

            val image = blurState.bitmap
            // weight(1f) gives this box all the height left after the toolbar, the slider panel
            // and the banner, and that same size is what updateSize receives.
            Box(
                modifier = Modifier
                    .onSizeChangedOptimized { component.updateSize(size = it) }
                    .fillMaxWidth()
                    .weight(weight = 1f),
                contentAlignment = Alignment.Center
            ) {
                // The filter is recreated whenever the blur value in the model changes
                val blurFilter = remember(blurState.strength) { GpuBlurFilter(blurState.strength) }
                if (image != null) {
                    GpuImage(
                        modifier = Modifier
                            .background(color = Color.Black)
                            .fillMaxWidth(),
                        bitmap = image,
                        filter = blurFilter,
                        contentScale = ContentScale.Fit
                    )

                    val watermarkBitmap = blurState.previewBitmap
                    // The preview and the Watermark appear together, and only for a non-empty
                    // preview bitmap, so a zero-sized preview shows the blurred image alone.
                    if (watermarkBitmap != null && watermarkBitmap.width > 0 && watermarkBitmap.height > 0) {
                        // Drawn after GpuImage in the same centered Box, so the watermark lies
                        // on top of the image.
                        Image(
                            bitmap = watermarkBitmap.asImageBitmap(),
                            contentDescription = null,
                            modifier = Modifier.fillMaxWidth(),
                            contentScale = ContentScale.Fit
                        )
                        // For a 4000×3000 image this gives about 1.333, so the Watermark box takes
                        // the image's proportions. The value is recomputed only when the image
                        // reference changes.
                        val aspectRatio = remember(image) {
                            image.width.toFloat() / image.height.toFloat()
                        }
                        Watermark(
                            modifier = Modifier.aspectRatio(ratio = aspectRatio),
                            showRemoveWatermark = watermarkState.hasWatermark,
                            onRemoveWatermarkClicked = component::onRemoveWatermarkClicked
                        )
                    }
                } else {
                    // Shown for as long as the model's bitmap is null.
                    CircularProgressIndicator()
                }
            }

            ShadowBox(
                elevation = 6.dp,
                modifier = Modifier.fillMaxWidth(),
                backgroundColor = MaterialTheme.customColors.surface,
                shape = RoundedCornerShape(topStart = 0.dp, topEnd = 0.dp)
            ) {
                // A Column stacks the spacers and the slider instead of drawing them over each
                // other.
                Column {
                    Gap(16.dp)

                    // The range limits strength to 0 through 30. The same value keys the
                    // remembered GpuBlurFilter, so each slider step recreates the filter.
                    SliderSettings(
                        title = stringResource(R.string.blur_amount),
                        value = blurState.strength,
                        valueRange = 0f..30f,
                        onValueChange = component::setStrength
                    )

                    Gap(32.dp)
                }
            }

            // The banner hides whenever savingState is non-null, which keeps it out of the way
            // while a save is in progress.
            AdBanner(
                modifier = Modifier.background(color = MaterialTheme.customColors.surface),
                hidden = watermarkState.savingState != null
            )
        }

        // It is given the same watermarkState that drives the banner and the watermark button, so
        // all three follow one save model.
        SavingContent(
            component = component.saveComponent,
            state = watermarkState
        )
    }
}
