/*
 * Draws the ID photo editor. A preview frame is shaped by the selected photo size and filled with
 * the chosen background color, and a bottom sheet holds size cards and color swatches. Two dialogs
 * handle a custom pixel size and a custom color. All state comes from the PhotoEditor component's
 * model through subscribeAsState, and every user action goes back through a component method, so
 * these composables keep only dialog input state of their own. The model's customSizeDialog and
 * colorDialog flags decide which dialog is composed.
 */
package app.idphoto.preview

import android.widget.Toast

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.github.skydoves.colorpicker.compose.BrightnessSlider
import com.github.skydoves.colorpicker.compose.HsvColorPicker
import com.github.skydoves.colorpicker.compose.rememberColorPickerController

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

import app.R
import app.theme.DefaultBackgroundColor
import app.theme.caption
import app.theme.customColors
import app.theme.isDark
import app.theme.themeMode
import app.theme.themeModeState
import animation.beforeafter.ShadowBox
import app.ui.shared.Dialog
import app.ui.shared.DialogButton
import app.picture.noRippleClickable
import app.picture.condition
import app.picture.rememberThemedPainter

/**
 * canScroll lets the size and color pickers scroll inside the sheet. container is placed under
 * them in the same sheet.
 */
@Composable
fun IDPhotoContent(component: PhotoEditor, canScroll: Boolean, container: @Composable () -> Unit) {
    // Each new model value recomposes this screen, so the dialogs open and close as the flags
    // change.
    val model by component.model.subscribeAsState()
    val context = LocalContext.current
    val events = component.events
    // This scope is cancelled when the content leaves composition, which ends the collection and
    // any toast coroutines it started.
    val scope = rememberCoroutineScope()

    // Events are collected once for as long as this content stays composed. Each Pixels event shows
    // the allowed size bounds as a short toast.
    DisposableEffect(Unit) {
        // launchIn starts collecting in the composition scope at once, and onEach only launches
        // one toast coroutine per event.
        val job = events.onEach { event ->
            scope.launch {
                // The toast is shown from a new coroutine in the composition scope, so slow
                // display never holds up collection.
                ToastResultCollector(scope, context).invoke(event)
            }
        }.launchIn(scope)
        // Toast coroutines are children of scope, not of job, so ones already launched are not
        // stopped by this cancel.
        onDispose {
            // Stops collecting when the content leaves composition, so a later event never reaches
            // a stale context.
            job.cancel()
        }
    }
    // The preview takes the space left over, and the sheet and any open dialog follow in this
    // column.
    Column(modifier = Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {
        // weight(1f) gives the preview whatever height the settings sheet leaves over.
        ImageContent(modifier = Modifier.weight(1f).fillMaxHeight(), photoSizes = model.imageInfo, currentColor = model.selectedColor)
        // The sheet takes its natural height below the weighted preview. sizes and the selected
        // size stay null until imageInfo is known.
        PhotoSettings(
            canScroll = canScroll,
            sizes = model.imageInfo?.sizes,
            photoSize = model.imageInfo?.selectedSize,
            currentColor = model.selectedColor,
            onSelectSize = component::setPhotoSize,
            onClickBackgroundColor = component::selectDefaultColor,
            onClickCustom = component::showColorDialog,
            container = container,
        )
        // The dialog leaves composition when the flag clears, which drops its remembered inputs,
        // so the next opening seeds them afresh.
        if (model.customSizeDialog) {
            // The custom size entry seeds the dialog with its current width and height.
            val customSize = model.imageInfo?.sizes?.firstOrNull { it.unit == PhotoEditor.Unit.Custom }
            // With no custom entry, both sides start at 0 and the inputs open empty.
            CustomSize(
                width = if (customSize != null) customSize.size.width else 0,
                height = if (customSize != null) customSize.size.height else 0,
                onConfirm = component::setDimensions,
                onCancel = component::hideSizeDialog,
            )
        }
        // Color.value is the packed 64-bit form of a Compose Color, and toLong keeps those bits.
        // The component therefore gets that form, not a 32-bit ARGB int.
        if (model.colorDialog) {
            // The picker opens on the current background color of selectedColor.
            ColorPicker(color = model.selectedColor.color, onSelectColor = { component.selectColor(it.value.toLong()) }, onCancel = component::hideColorDialog)
        }
    }
}

/**
 * Shows the themed ID card icon in a frame whose aspect ratio follows the selected size, over the
 * current background color.
 */
@Composable
private fun ImageContent(modifier: Modifier, photoSizes: PhotoEditor.ImageInfo?, currentColor: PhotoEditor.BackgroundColor) {
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // A null imageInfo and a missing selected size both lead to the spinner.
        if (photoSizes?.selectedSize != null) {
            // Width over height gives the frame shape, e.g. 295 by 413 gives about 0.714. A zero
            // or negative ratio, or 0/0 which gives NaN, falls back to a square because
            // aspectRatio rejects ratios that are not positive.
            val ratio = photoSizes.selectedSize.size.width.toFloat() / photoSizes.selectedSize.size.height
            // Modifier order sets the look. The 2dp border is drawn on the outer rounded box, and
            // the 1dp padding insets the color fill so it sits inside that border. The final clip
            // rounds the cropped icon to the same 16dp corners.
            Image(
                painter = rememberThemedPainter(R.drawable.icon_id_card, themeModeState().value.isDark()),
                contentDescription = null,
                modifier = Modifier
                    .padding(16.dp)
                    .aspectRatio(if (ratio > 0f) ratio else 1f)
                    .clipToBounds()
                    .border(2.dp, MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(16.dp))
                    .padding(1.dp)
                    .background(currentColor.color, RoundedCornerShape(16.dp))
                    .clip(RoundedCornerShape(16.dp)),
                contentScale = ContentScale.Crop,
            )
        } else {
            // The spinner stays until a photo size is known.
            CircularProgressIndicator()
        }
    }
}

/**
 * A shadowed sheet with rounded top corners, holding the size and color sections and then the
 * caller's container.
 */
@Composable
private fun PhotoSettings(
    modifier: Modifier = Modifier,
    canScroll: Boolean,
    sizes: List<PhotoEditor.PhotoSize>?,
    photoSize: PhotoEditor.PhotoSize?,
    currentColor: PhotoEditor.BackgroundColor,
    onSelectSize: (size: PhotoEditor.PhotoSize) -> Unit,
    onClickBackgroundColor: () -> Unit,
    onClickCustom: () -> Unit,
    container: @Composable () -> Unit,
) {
    ShadowBox(
        elevation = 6.dp,
        modifier = modifier.fillMaxWidth(),
        backgroundColor = MaterialTheme.customColors.sheetBackground,
        shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
    ) {
        Column {
            // Only the size and color pickers sit in this inner column, so container() below is
            // outside the scroll modifier.
            Column(modifier = Modifier.condition(canScroll) { verticalScroll(rememberScrollState()) }) {
                // Size cards sit above the color row in the column that may scroll.
                PhotoSize(sizes = sizes, photoSize = photoSize, onSelectSize = onSelectSize)
                PhotoColor(currentColor = currentColor, onClickBackgroundColor = onClickBackgroundColor, onClickCustom = onClickCustom)
            }
            // With canScroll false, the pickers take their full height and the container follows
            // directly after them.
            container()
        }
    }
}

/**
 * Shows a title, an 8dp gap and the scrolling card row. The cards carry their own 16dp side
 * padding, which matches the title's start.
 */
@Composable
private fun PhotoSize(sizes: List<PhotoEditor.PhotoSize>?, photoSize: PhotoEditor.PhotoSize?, onSelectSize: (size: PhotoEditor.PhotoSize) -> Unit) {
    // The whole size section, title included, is left out while sizes is null.
    if (sizes != null) {
        Column {
            Text(text = stringResource(id = R.string.photo_size), modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp), color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.titleMedium)
            Spacer(modifier = Modifier.height(8.dp))
            // photoSize is passed down only to decide highlighting.
            SizeCards(sizes = sizes, photoSize = photoSize, onClick = onSelectSize)
        }
    }
}

/**
 * Offers two targets. One is a swatch that always shows DefaultBackgroundColor and picks the
 * default background. The other is an icon that opens the custom color dialog.
 */
@Composable
private fun PhotoColor(currentColor: PhotoEditor.BackgroundColor, onClickBackgroundColor: () -> Unit, onClickCustom: () -> Unit) {
    Column(modifier = Modifier.padding(16.dp)) {
        Text(text = stringResource(id = R.string.background_color), color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.titleMedium)
        Spacer(modifier = Modifier.height(8.dp))
        // The Default colour rings the default swatch in primary. A Fixed one uses outline.
        val color = when (currentColor) {
            is PhotoEditor.BackgroundColor.Default -> {
                MaterialTheme.colorScheme.primary
            }

            else -> {
                MaterialTheme.colorScheme.outline
            }
        }
        Row {
            // The 1dp padding keeps the swatch fill inside its 2dp ring.
            Box(modifier = Modifier.size(40.dp).border(2.dp, color, CircleShape).padding(1.dp).background(DefaultBackgroundColor, CircleShape).noRippleClickable { onClickBackgroundColor() })
            Spacer(modifier = Modifier.width(12.dp))
            // With Default selected, the swatch gets a primary ring and the icon none. With Fixed,
            // the swatch ring is outline and the icon gets a gray ring.
            Image(
                painter = painterResource(id = R.drawable.ic_custom_color),
                contentDescription = null,
                modifier = Modifier.size(40.dp).condition(currentColor is PhotoEditor.BackgroundColor.Fixed) { border(2.dp, Color.Gray, CircleShape) }.noRippleClickable { onClickCustom() },
            )
        }
    }
}

/**
 * A null list draws an empty padded row, and a null photoSize leaves every card unhighlighted.
 */
@Composable
fun SizeCards(sizes: List<PhotoEditor.PhotoSize>?, photoSize: PhotoEditor.PhotoSize?, onClick: (size: PhotoEditor.PhotoSize) -> Unit) {
    // IntrinsicSize.Max, together with fillMaxHeight in each card, makes every card as tall as the
    // tallest one. This holds whether or not a card has the pixel line.
    Row(modifier = Modifier.horizontalScroll(rememberScrollState()).height(IntrinsicSize.Max).padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        sizes?.forEach { size ->
            // Any custom entry counts as selected while a custom size is chosen.
            val isCustom = size.unit is PhotoEditor.Unit.Custom && photoSize?.unit is PhotoEditor.Unit.Custom
            // The plain match uses the equals of PhotoSize. Each tap reports the card's own entry,
            // custom ones included.
            SizeCard(size = size, highlight = size == photoSize || isCustom, onClick = {
                onClick(size)
            })
        }
    }
}

/**
 * One card per size, with a unit title, an optional pixel line and colors that switch on
 * highlight.
 */
@Composable
private fun SizeCard(size: PhotoEditor.PhotoSize, highlight: Boolean, onClick: () -> Unit) {
    // Unselected cards use cardBackground in either theme.
    val containerColor = if (highlight) {
        // A selected card uses outline in dark theme, and secondary at 6% alpha in light theme.
        if (MaterialTheme.themeMode.value.isDark()) {
            MaterialTheme.colorScheme.outline
        } else {
            MaterialTheme.colorScheme.secondary.copy(alpha = 0.06f)
        }
    } else {
        MaterialTheme.customColors.cardBackground
    }
    // The title and the pixel line share selectedContent when highlighted. Unselected, the title
    // uses onSurface and the pixel line uses outlineVariant.
    val textColor = if (highlight) {
        MaterialTheme.customColors.selectedContent
    } else {
        MaterialTheme.colorScheme.onSurface
    }

    val contentColor = if (highlight) {
        MaterialTheme.customColors.selectedContent
    } else {
        MaterialTheme.colorScheme.outlineVariant
    }

    // clip comes first, so the background, the gray highlight border and the click indication are
    // all bounded by the 12dp corners. fillMaxHeight lets the card stretch to the row's height,
    // and Arrangement.Center keeps the content centered when it does.
    Column(
        modifier = Modifier.clip(RoundedCornerShape(12.dp)).fillMaxHeight().background(containerColor).condition(highlight) { border(1.dp, Color.Gray, RoundedCornerShape(12.dp)) }.clickable { onClick() },
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The unit strings are read once per card and used in the title and the pixel line.
        val inch = stringResource(id = R.string.unit_inch)
        val mm = stringResource(id = R.string.unit_mm)
        val pxUnit = stringResource(id = R.string.unit_px)
        // Inch titles put a space before the unit and MM titles do not, e.g. "2*2 in" against
        // "35*45mm", depending on the unit strings.
        val title = when (size.unit) {
            // Custom and Original use fixed strings whatever their dimensions. A Factor unit shows
            // its factor followed by X, so 2 gives "2X".
            PhotoEditor.Unit.Custom -> {
                stringResource(id = R.string.custom_size)
            }

            PhotoEditor.Unit.Inch -> {
                "${size.size.width}*${size.size.height} $inch"
            }

            PhotoEditor.Unit.MM -> {
                "${size.size.width}*${size.size.height}$mm"
            }

            PhotoEditor.Unit.Original -> {
                stringResource(id = R.string.original)
            }

            is PhotoEditor.Unit.Factor -> {
                "${size.unit.factor}X"
            }
        }
        Spacer(modifier = Modifier.height(16.dp))
        Text(text = title, modifier = Modifier.padding(start = 16.dp, end = 16.dp), color = textColor, style = MaterialTheme.typography.bodyMedium)
        // The conversion belongs to the unit, so each unit type decides how its width and height
        // become pixels.
        val px = size.unit.toPx(size.size)
        // The pixel line is left out only when both sides convert to 0.
        if (px.width != 0 || px.height != 0) {
            // Prints width*height followed by the unit_px string, e.g. "600*600" then the unit.
            Text(text = "${px.width}*${px.height}$pxUnit", modifier = Modifier.padding(start = 16.dp, end = 16.dp), color = contentColor, style = MaterialTheme.typography.caption)
        }
        // Matching 16dp spacers above and below give each card equal vertical margins.
        Spacer(modifier = Modifier.height(16.dp))
    }
}

/**
 * Dialog for a custom pixel size. Two inputs feed widthValue and heightValue, and confirm passes
 * both to onConfirm as they stand.
 */
@Composable
private fun CustomSize(width: Int, height: Int, onConfirm: (width: Int, height: Int) -> Unit, onCancel: () -> Unit) {
    // These are remembered without keys, so they are seeded only when the dialog enters
    // composition. Later changes to width or height are ignored while it stays open.
    var widthValue by remember {
        mutableIntStateOf(width)
    }
    var heightValue by remember {
        mutableIntStateOf(height)
    }
    // Dismissal goes to onCancel, and only the confirm button sends values.
    Dialog(
        title = stringResource(id = R.string.custom_size),
        onDismiss = onCancel,
        confirmButton = DialogButton(text = stringResource(id = R.string.confirm), onClick = {
            onConfirm(widthValue, heightValue)
        }),
        dismissOnBack = true,
    ) {
        Spacer(modifier = Modifier.height(8.dp))
        // Both inputs take weight 1f, so they split the row's width equally around the 8dp gap.
        Row {
            val unit = stringResource(id = R.string.unit_px)
            // The initial width is passed here, not widthValue. InputBox reads value only to seed
            // its own remembered text, and maxLength 4 caps entries at 9999.
            InputBox(modifier = Modifier.weight(1f), value = width, label = stringResource(id = R.string.width), suffix = unit, maxLength = 4, onTextChanged = {
                widthValue = it
            })
            Spacer(modifier = Modifier.width(8.dp))
            InputBox(modifier = Modifier.weight(1f), value = height, label = stringResource(id = R.string.height), suffix = unit, maxLength = 4, onTextChanged = {
                heightValue = it
            })
        }
    }
}

/**
 * Integer text field that owns its text after the first composition and reports every accepted
 * edit as an Int.
 */
@Composable
private fun InputBox(modifier: Modifier = Modifier, value: Int, label: String, suffix: String, maxLength: Int, onTextChanged: (value: Int) -> Unit) {
    // Zero is shown as an empty field, and an empty field reports 0 back, so the two map to each
    // other.
    val text = if (value == 0) "" else value.toString()
    var textValue by remember {
        // TextRange at the text length puts the cursor after the seeded digits.
        mutableStateOf(TextFieldValue(text, TextRange(text.length)))
    }
    // An edit longer than maxLength is dropped whole: the field keeps its old text and nothing is
    // reported. This happens, for example, with a fifth digit typed into "1234" or a pasted
    // "12345".
    OutlinedTextField(
        value = textValue,
        onValueChange = {
            if (it.text.length <= maxLength) {
                // Text that is not an integer, such as an empty field or a lone "-", is still
                // shown but reports 0. A confirm can therefore send 0 for either side.
                val number = it.text.toIntOrNull()
                // The text is stored before reporting, so the field shows exactly what was typed,
                // leading zeros included, while "007" reports 7.
                textValue = it
                if (number != null) {
                    onTextChanged(number)
                } else {
                    onTextChanged(0)
                }
            }
        },
        modifier = modifier,
        textStyle = LocalTextStyle.current.copy(textAlign = TextAlign.Center),
        prefix = {
            Text(text = label, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
        },
        suffix = {
            Text(text = suffix, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
        },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        shape = RoundedCornerShape(12.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = MaterialTheme.colorScheme.onSurface,
            unfocusedTextColor = MaterialTheme.colorScheme.onSurface,
            focusedBorderColor = MaterialTheme.colorScheme.outline,
            unfocusedBorderColor = MaterialTheme.colorScheme.outline,
        ),
    )
}

/**
 * Dialog for a custom color. The wheel and the brightness slider edit one color, which is tracked
 * in colorValue and sent on confirm.
 */
@Composable
private fun ColorPicker(color: Color, onSelectColor: (color: Color) -> Unit, onCancel: () -> Unit) {
    // This starts at the incoming color, so confirming before the picker reports a change returns
    // that color.
    var colorValue by remember {
        mutableStateOf(color)
    }
    // One controller is shared by the wheel and the brightness slider, so both edit the same
    // color.
    val controller = rememberColorPickerController()
    // Dismissal goes to onCancel, so nothing is sent to onSelectColor.
    Dialog(
        title = stringResource(id = R.string.color_picker_title),
        onDismiss = onCancel,
        confirmButton = DialogButton(text = stringResource(id = R.string.confirm), onClick = {
            onSelectColor(colorValue)
        }),
        dismissOnBack = true,
    ) {
        // Both pickers get the same initialColor, so the wheel and the slider open on the incoming
        // color.
        HsvColorPicker(
            modifier = Modifier.fillMaxWidth().aspectRatio(1f).padding(10.dp),
            controller = controller,
            onColorChanged = { envelope ->
                colorValue = envelope.color
            },
            initialColor = color,
        )
        // The modifier draws the white backing and the rounded outline, so the slider's own border
        // is made transparent.
        BrightnessSlider(
            modifier = Modifier.fillMaxWidth().padding(10.dp).height(35.dp).clip(RoundedCornerShape(8.dp)).background(Color.White).border(1.dp, MaterialTheme.colorScheme.outline, RoundedCornerShape(8.dp)),
            controller = controller,
            borderColor = Color.Transparent,
            initialColor = color,
        )
        // The swatch previews the color that confirm will send.
        Box(modifier = Modifier.size(40.dp).border(2.dp, MaterialTheme.colorScheme.outline, RoundedCornerShape(12.dp)).padding(1.dp).background(colorValue, RoundedCornerShape(12.dp)))
    }
}
