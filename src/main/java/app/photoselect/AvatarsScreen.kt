/*
 * Shows a photo guide screen and opens the system image picker for the component. AvatarsScreen
 * places a toolbar with a back icon, two AvatarsExample groups built from the dos and donts lists,
 * and a bottom button. The button calls selectPhoto. The picker opens only when the component's
 * events flow delivers SelectPhoto while this screen is composed. The picked uri, or null, goes
 * back through onUriSelected, and the toolbar icon is the only path to onBack.
 */
package app.photoselect

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import animation.beforeafter.GradientButton
import app.feedback.ads.Spacer
import app.res.DrawableIds
import app.res.StringIds
import app.theme.getCustomColors
import app.ui.shared.NavigationIcon
import app.ui.shared.actionToolbar
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.Job

/**
 * Lays out one example group: a header row with a 24dp icon and a title, a label under it, then
 * the images side by side. Each entry in images is a drawable id handed to painterResource. An
 * empty list leaves an empty row after the 16dp gap.
 */
@Composable
fun AvatarsExample(
  title: String,
  iconRes: Int,
  label: String,
  images: List<Int>,
) {
  Column {
    Row {
      // Color.Unspecified keeps the icon's own colors instead of tinting it with the content
      // color.
      Icon(painterResource(iconRes), null, Modifier.size(24.dp), tint = Color.Unspecified)
      Spacer(4.dp)
      Text(
        title,
        color = MaterialTheme.colorScheme.onSurface,
        style = MaterialTheme.typography.titleMedium,
      )
    }
    Spacer(8.dp)
    Text(
      label,
      color = MaterialTheme.colorScheme.onSurface,
      style = MaterialTheme.typography.bodyMedium,
    )

    Spacer(16.dp)
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
      images.forEach {
        // Each image gets an equal share of the row width, and the 1:1 aspect ratio makes it
        // square. With three images and 8dp gaps, a 328dp row gives each one (328 - 16) / 3 =
        // 104dp.
        Image(painterResource(it), null,
          Modifier
            .weight(1f)
            .aspectRatio(1f)
            .clip(RoundedCornerShape(12.dp))
        )
      }
    }
  }
}

@Composable
fun AvatarsScreen(
  component: PhotoPicker,
) {
  Column(Modifier.fillMaxSize().statusBarsPadding()) {
    // The icon is created once, so its click handler keeps the component from the first
    // composition.
    val navigationIcon = remember {
      NavigationIcon(
        iconRes = DrawableIds.W,
        onClick = { component.onBack() },
      )
    }
    actionToolbar(
      modifier = Modifier,
      title = stringResource(StringIds.u2),
      navigationIcon = navigationIcon,
    )
    Spacer(16.dp)
    // Weight makes this column take the height left over, which keeps the button at the bottom.
    Column(Modifier.weight(1f).padding(horizontal = 16.dp)) {
      // Both example lists are remembered, so AvatarsExample gets the same list instances on every
      // recomposition.
      val dos = remember {
        listOf(DrawableIds.f, DrawableIds.g, DrawableIds.h)
      }
      AvatarsExample(
        stringResource(StringIds.S),
        DrawableIds.e,
        stringResource(StringIds.R),
        dos,
      )
      Spacer(32.dp)
      val donts = remember {
        listOf(DrawableIds.b, DrawableIds.c, DrawableIds.d)
      }
      AvatarsExample(
        stringResource(StringIds.Q),
        DrawableIds.a,
        stringResource(StringIds.P),
        donts,
      )
    }

    // A null uri, as when the picker is closed without a choice, is passed on unchanged.
    val launcher = rememberLauncherForActivityResult(
      ActivityResultContracts.PickVisualMedia()
    ) { uri: Uri? ->
      component.onUriSelected(uri)
    }
    // The effect below captures this flow when it first runs and keeps collecting that same flow
    // until it is disposed.
    val events = component.events
    // This scope belongs to the composition, so the collection launched into it also ends when the
    // screen leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // Opens the image picker whenever the component asks for a photo
    DisposableEffect(Unit) {
      // Collection runs in the composition's scope and is keyed on Unit, so it starts once rather
      // than on every recomposition. Cancelling the job on dispose stops the screen from reacting
      // to events once it leaves composition.
      val job: Job = events.onEach { event: PhotoPicker.PickerEvent ->
        when (event) {
          // ImageOnly limits the picker to images. Any other event is ignored here.
          PhotoPicker.PickerEvent.SelectPhoto -> launcher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
          else -> {}
        }
      }.launchIn(coroutineScope)
      onDispose {
        job.cancel()
      }
    }

    // The click only calls selectPhoto on the component. The picker itself is opened solely by the
    // SelectPhoto handling above, never directly from this button.
    GradientButton(
      modifier = Modifier
        .fillMaxWidth()
        .padding(start = 16.dp, top = 24.dp, end = 16.dp, bottom = 32.dp)
        .heightIn(min = 58.dp),
      brush = MaterialTheme.getCustomColors().primary,
      onClick = component::selectPhoto,
    ) {
      Text(
        stringResource(StringIds.T),
        color = MaterialTheme.colorScheme.onPrimary,
        style = MaterialTheme.typography.labelLarge,
      )
    }
  }
}
