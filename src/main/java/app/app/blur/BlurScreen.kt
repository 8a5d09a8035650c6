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
import app.R
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import common.AdBannerViewV2
import common.VerticalSpacer
import editor.ImageRender
import animation.beforeafter.ShadowBox
import editor.ViewStateHolder
import image.ImageViewState
import modifiers.onSizeMeasured
import picker.NumPickerWithActionInSlider
import theme.appColors
import topbar.AwesomeAppIcon
import topbar.CommonTopAppBar
import topbar.ComposeText
import watermark.WatermarkItemDialog
import watermark.WatermarkPreviewView

@Composable
fun BlurScreen(
    component: BlurViewModel
) {
    val blurState by component.model.subscribeAsState()
    val watermarkState by component.watermarkViewModel.model.subscribeAsState()

    Box {
        Column(
            modifier = Modifier.systemBarsPadding()
        ) {
            CommonTopAppBar(
                backIcon = remember { AwesomeAppIcon(drawableId = R.drawable.ic_back) { component.onBackClicked() } },
                title = stringResource(R.string.blur_title),
                backgroundColor = MaterialTheme.colorScheme.background,
                trailingContent = ComposeText(text = stringResource(R.string.save), onClick = component::onSaveClicked)
            )

            val image = blurState.bitmap
            Box(
                modifier = Modifier
                    .onSizeMeasured { component.onSizeChanged(size = it) }
                    .fillMaxWidth()
                    .weight(weight = 1f),
                contentAlignment = Alignment.Center
            ) {
                // The holder is recreated whenever the blur value in the model changes
                val sliderState = remember(blurState.blur) { ViewStateHolder(value = blurState.blur) }
                // Keyed on the holder, so a fresh ImageViewState is built each time the blur value
                // changes, never reusing one bound to an old holder.
                val viewState = remember(sliderState) {
                    ImageViewState().apply { blurStateHolder = sliderState }
                }
                if (image != null) {
                    ImageRender(
                        modifier = Modifier
                            .background(color = Color.Black)
                            .fillMaxWidth(),
                        imageBitmapAwesome = image,
                        state = viewState,
                        contentScale = ContentScale.Fit
                    )

                    val watermarkBitmap = blurState.watermarkBitmap
                    // A watermark bitmap with zero width or height is skipped, so nothing is drawn
                    // for it.
                    if (watermarkBitmap != null && watermarkBitmap.width > 0 && watermarkBitmap.height > 0) {
                        // Drawn after ImageRender in the same centered Box, so the watermark lies
                        // on top of the image.
                        Image(
                            bitmap = watermarkBitmap.asImageBitmap(),
                            contentDescription = null,
                            modifier = Modifier.fillMaxWidth(),
                            contentScale = ContentScale.Fit
                        )
                        // Width over height, recomputed only when the bitmap changes; a 1920 by
                        // 1080 image gives about 1.78.
                        val imageSize = remember(image) {
                            image.width.toFloat() / image.height.toFloat()
                        }
                        // Uses the image's ratio so the preview area has the image's shape instead
                        // of the whole box.
                        WatermarkPreviewView(
                            modifier = Modifier.aspectRatio(ratio = imageSize),
                            watermarkState = watermarkState.watermark,
                            onWatermarkItemViewClick = component::onRemoveWatermarkClicked
                        )
                    }
                } else {
                    // Shown until the model supplies a bitmap.
                    CircularProgressIndicator()
                }
            }

            ShadowBox(
                shadow = 6.dp,
                modifier = Modifier.fillMaxWidth(),
                backgroundColor = MaterialTheme.appColors.surface,
                shape = RoundedCornerShape(topStart = 0.dp, topEnd = 0.dp)
            ) {
                VerticalSpacer(16.dp)

                NumPickerWithActionInSlider(
                    textNum = stringResource(R.string.blur_amount),
                    value = blurState.blur,
                    range = 0f..30f,
                    onValueChange = component::onBlurChanged
                )

                VerticalSpacer(32.dp)
            }

            AdBannerViewV2(
                modifier = Modifier.background(color = MaterialTheme.appColors.surface),
                needToShowManualLoading = watermarkState.selectedItem != null
            )
        }

        // Placed in the outer Box after the Column, so the dialog draws over the whole screen.
        WatermarkItemDialog(
            watermarkViewModel = component.watermarkViewModel,
            watermarkState = watermarkState
        )
    }
}
