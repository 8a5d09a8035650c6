/*
 * Shows the crop screen and feeds it from two sides: the component's model drives templates,
 * rotation, reset and loading, while its events stream delivers the bitmap and one-off requests.
 * The bitmap, the crop frame and the open template live only in composition state.
 * ImageCropperView edits the frame, and a GetCropInfo event packs the frame, the turned image's
 * size and the rotation into a CropInfo for dispatch. Template chips only change which template's
 * sizes are listed; tapping a size selects or clears it through the component.
 */
package app.crop

import android.graphics.Bitmap
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.RotateLeft
import androidx.compose.material.icons.filled.RotateRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import animation.beforeafter.FullScreenCircularProgress
import app.R
import app.ui.shared.NavigationIcon
import app.ui.shared.Toolbar
import app.ui.shared.ToolbarContentAction
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import crop.CropFactory
import crop.CropOutlineProperty
import crop.model.AspectRatio
import crop.model.OutlineType
import crop.model.RectCropOutline
import imagecropper.CropInfo
import imagecropper.ImageCropperView
import imagecropper.applyTo
import imagecropper.fitCropRect
import removeobject.ResetButton

/**
 * The crop screen: the cropper over the first image, a turn either way and reset, the templates and
 * the sizes of the open one. Apply asks for the frame (GetCropInfo) and hands it to dispatch.
 */
@Composable
fun CropScreen(component: CropComponent) {
    // Each new State from the component's Value recomposes the screen.
    val model by component.model.subscribeAsState()
    val context = LocalContext.current
    // Set only by a BitmapLoaded event; until then the cropper area stays empty, and plain
    // remember loses it if the composition is recreated.
    var bitmap by remember { mutableStateOf<Bitmap?>(null) }
    // The image as the cropper shows it: turned and mirrored as the model says.
    val shown = remember(bitmap, model.rotate) { bitmap?.let { model.rotate.applyTo(it) } }
    val size = model.selectedTemplate?.size
    // A 9:16 size gives AspectRatio(0.5625); with no template selected the ratio is Original,
    // which also leaves the frame free in the cropper.
    val aspectRatio = size?.let { AspectRatio(it.ratio.width / it.ratio.height) } ?: AspectRatio.Original
    // A new image, turn, template or reset starts the frame again, as large as fits.
    var cropRect by remember(shown, aspectRatio, model.reset) {
        // Null while no image is shown, so the cropper and GetCropInfo both wait for the first
        // bitmap.
        mutableStateOf<Rect?>(shown?.let { fitCropRect(IntSize(it.width, it.height), aspectRatio) })
    }
    // Holds the template whose sizes SizeRow lists; it is unkeyed, so later model changes never
    // move it. With nothing selected it starts at the first template, and first() throws if the
    // template list is empty.
    var openTemplate by remember { mutableStateOf(model.selectedTemplate?.template ?: model.templates.first()) }

    // The collector below is launched once per component, so it reads model, image and frame
    // through these holders to get current values rather than those at its launch.
    val currentModel by rememberUpdatedState(model)
    val currentShown by rememberUpdatedState(shown)
    val currentRect by rememberUpdatedState(cropRect)
    LaunchedEffect(component) {
        component.events.collect { action ->
            when (action) {
                is CropComponent.CropAction.BitmapLoaded -> {
                    // A new bitmap changes shown, and with it cropRect's key, so the frame is
                    // refitted to the new image.
                    bitmap = action.bitmap
                    component.onImageLoaded()
                }

                is CropComponent.CropAction.Rotate -> component.rotate(false, action.rotateState)
                // Passes whether loading is still under way when the event arrives.
                CropComponent.CropAction.Reset -> component.resetState(currentModel.isLoading)
                CropComponent.CropAction.GetCropInfo -> {
                    // The frame was fitted to the turned image, so that image's size and the
                    // rotation go with it; with no image or frame, the request is dropped and
                    // nothing is dispatched.
                    val image = currentShown
                    val rect = currentRect
                    if (image != null && rect != null) {
                        component.dispatch(
                            CropInfo(rect, IntSize(image.width, image.height), RectCropOutline, currentModel.rotate)
                        )
                    }
                }

                // Shows a generic error message and leaves the model unchanged.
                CropComponent.CropAction.SizeError ->
                    Toast.makeText(context, context.getString(R.string.an_error_occurred), Toast.LENGTH_SHORT).show()
            }
        }
    }

    // Built once with method references, so recompositions reuse the same toolbar objects.
    val navigationIcon = remember { NavigationIcon(iconRes = R.drawable.ic_back, onClick = component::cancel) }
    val applyAction = remember {
        ToolbarContentAction(
            content = { Text(stringResource(R.string.apply), color = MaterialTheme.colorScheme.primary) },
            action = component::apply
        )
    }

    // The outer box lets the progress overlay at the end draw over the whole column.
    Box(modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        Column(modifier = Modifier.fillMaxSize()) {
            Toolbar(title = stringResource(R.string.crop), navigationIcon = navigationIcon, action = applyAction)

            val image = remember(shown) { shown?.asImageBitmap() }
            val rect = cropRect
            // The weight gives the cropper whatever height the toolbar and the rows below leave.
            Box(modifier = Modifier.fillMaxWidth().weight(1f)) {
                if (image != null && rect != null) {
                    // 16 dp becomes pixels at the current density, e.g. 42 px at density 2.625.
                    val handleSize = with(LocalDensity.current) { 16.dp.toPx() }
                    ImageCropperView(
                        modifier = Modifier.fillMaxSize(),
                        imageBitmap = image,
                        cropProperties = CropFactory.createProperties(
                            handleSize = handleSize,
                            cropOutlineProperty = CropOutlineProperty(OutlineType.Rect, RectCropOutline),
                            aspectRatio = aspectRatio,
                            fixedAspectRatio = aspectRatio != AspectRatio.Original,
                            rotation = model.rotate.rotation
                        ),
                        cropStyle = CropFactory.createStyle(),
                        cropRect = rect,
                        onCropRectChange = { cropRect = it }
                    )
                }
            }

            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row {
                    TurnButton(Icons.Default.RotateRight, onClick = component::rotateClockwise)
                    TurnButton(Icons.Default.RotateLeft, onClick = component::rotateCounterClockwise)
                }
                // Reset is always enabled, even when no template or turn is applied.
                ResetButton(enabled = true, onClick = component::reset)
            }

            SizeRow(
                template = openTemplate,
                selected = model.selectedTemplate,
                onClick = { template, netSize ->
                    if (model.selectedTemplate == CropComponent.SelectedTemplate(template, netSize)) {
                        component.clearTemplate()
                    } else {
                        component.selectTemplate(template, netSize)
                    }
                }
            )

            LazyRow(
                contentPadding = PaddingValues(16.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // A template tap only opens it in SizeRow; the selection stays until a size is
                // tapped.
                items(model.templates) { template ->
                    TemplateItem(template, isOpen = template == openTemplate) { openTemplate = template }
                }
            }
        }

        // Drawn last in the box, so it covers the toolbar and cropper while loading.
        if (model.isLoading) FullScreenCircularProgress()
    }
}

/**
 * A 40 dp circular tap target; clipping before clickable keeps the ripple round.
 */
@Composable
private fun TurnButton(icon: ImageVector, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .size(40.dp)
            .clip(CircleShape)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Icon(icon, contentDescription = null, tint = MaterialTheme.colorScheme.onSurface)
    }
}

/** The sizes of [template], each drawn at its ratio; the selected one is outlined. */
@Composable
private fun SizeRow(
    template: CropComponent.Template,
    selected: CropComponent.SelectedTemplate?,
    onClick: (CropComponent.Template, CropComponent.NetworkSize) -> Unit,
) {
    // Bottom alignment lines up chips of different ratios along their lower edge.
    LazyRow(
        contentPadding = PaddingValues(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Bottom
    ) {
        items(template.sizes) { netSize ->
            val isSelected = selected == CropComponent.SelectedTemplate(template, netSize)
            // Height comes from the size and width from its ratio, so a 48 dp high 9:16 chip is 27
            // dp wide; selection shows as a thicker border in the primary colour.
            Box(
                modifier = Modifier
                    .height(netSize.height)
                    .aspectRatio(netSize.ratio.width / netSize.ratio.height)
                    .clip(RoundedCornerShape(8.dp))
                    .border(
                        if (isSelected) 2.dp else 1.dp,
                        if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outline,
                        RoundedCornerShape(8.dp)
                    )
                    .clickable { onClick(template, netSize) },
                contentAlignment = Alignment.Center
            ) {
                // A localized name wins when the size has one; otherwise ratioLabel shows the
                // numbers.
                Text(
                    text = netSize.nameId?.let { stringResource(it) } ?: ratioLabel(netSize.ratio),
                    modifier = Modifier.padding(4.dp),
                    style = MaterialTheme.typography.labelSmall,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

/**
 * One template chip; isOpen only tints its title and marks no selection.
 */
@Composable
private fun TemplateItem(template: CropComponent.Template, isOpen: Boolean, onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
            .padding(4.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(template.iconRes),
            contentDescription = null,
            modifier = Modifier.size(40.dp)
        )
        Text(
            text = stringResource(template.titleRes),
            style = MaterialTheme.typography.labelMedium,
            color = if (isOpen) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface
        )
    }
}

/** "9:16", "1.91:1". */
private fun ratioLabel(ratio: CropComponent.Ratio): String {
    // 16f % 1f is 0, so 16 prints as "16"; 1.91f keeps its Float text, "1.91".
    fun Float.label() = if (this % 1f == 0f) toInt().toString() else toString()
    return "${ratio.width.label()}:${ratio.height.label()}"
}
