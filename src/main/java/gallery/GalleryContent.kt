/*
 * Draws the gallery section of a screen, picking either an in-app grid of images or a single
 * button that opens the system photo picker, based on the source in the component's model. Gallery
 * subscribes to the model, creates the photo picker launcher, and gives each branch a click
 * handler that first calls onLaunchGallery on the component and then opens the picker. In the
 * custom branch, Custom reports runtime permission changes back to the component and asks for
 * permission when the model says a request is required. It also turns PhotoSelected events into
 * camera captures, whose result goes back through onGalleryAction. Header and Bottom then draw
 * whichever PermissionState the model holds.
 */
package gallery

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import app.feedback.ads.VerticalSpacer
import app.picture.CameraCaptureContract
import app.picture.annotatedStringResource
import app.picture.itemsIndexedWithHeader
import app.res.DrawableIds
import app.res.StringIds
import app.theme.cardLabel
import app.theme.customColors
import animation.beforeafter.GradientButton
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.MultiplePermissionsState
import com.google.accompanist.permissions.isGranted
import gallery.GalleryContract.GalleryEvent
import gallery.GalleryContract.GalleryState
import gallery.GalleryContract.PermissionState
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import photo.settings.model.GallerySource

/**
 * Entry point for the section. Every click that opens the system picker goes through the single
 * launcher created here, so both source branches deliver their results through onPhotoSelected
 * with true.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun Gallery(
    component: GalleryContract,
    galleryPermissionState: MultiplePermissionsState,
    headerHeight: Dp
) {
    // Subscribes to the component's model, so any change to source, permission state or images
    // recomposes this whole tree.
    val state by component.model.subscribeAsState()
    // The picker gives null when the user backs out, and that null is forwarded as is. The true
    // flag tells these picks apart from grid taps, which Custom reports with false.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        component.onPhotoSelected(uri, true)
    }
    // Keyed on headerHeight, so the reduced height is recomputed only when the caller passes a new
    // value. For example, 200dp gives 152dp, and 40dp stays 40dp.
    val reducedHeaderHeight by remember(headerHeight) {
        derivedStateOf { resolveHeaderHeight(headerHeight) }
    }
    // Sources other than the two handled here render nothing.
    when (state.source) {
        GallerySource.CustomGallery -> Custom(
            contract = component,
            state = state,
            permissionState = galleryPermissionState,
            headerHeight = reducedHeaderHeight
        ) {
            // The component is told before the picker starts, so it can react before any result
            // arrives.
            component.onLaunchGallery()
            launcher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        }
        // System receives no component or permission state. It only shows a description and a
        // button that opens the picker.
        GallerySource.SystemGallery -> System(
            headerHeight = reducedHeaderHeight
        ) {
            component.onLaunchGallery()
            launcher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        }
        else -> Unit
    }
}

/**
 * Custom in-app gallery. It keeps the component in step with runtime permissions and shows the
 * header cards and the permission-dependent bottom panel.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
private fun Custom(
    contract: GalleryContract,
    state: GalleryState,
    permissionState: MultiplePermissionsState,
    headerHeight: Dp,
    onOpenSystemGallery: () -> Unit
) {
    // Runs once on entry and again whenever the set of revoked permissions or the rationale flag
    // changes. This way the component sees every grant, denial or rationale switch, including the
    // result of a request launched below.
    LaunchedEffect(permissionState.revokedPermissions, permissionState.shouldShowRationale) {
        contract.onPermissionsResult(permissionState)
    }
    // Keyed on the flag alone, so the request can fire again only after the flag changes. Setting
    // it to the same value twice does not re-prompt.
    LaunchedEffect(
        key1 = state.isPermissionRequestRequired,
        block = {
            if (state.isPermissionRequestRequired) {
                // If any one of the permissions in the set is granted, that is enough to skip the
                // automatic request. A partial grant therefore never prompts on its own.
                val grantedItem = permissionState.permissions.firstOrNull { it.status.isGranted }
                // When the rationale should be shown, no prompt is launched. Bottom shows the
                // settings link for that case instead.
                if (grantedItem == null && !permissionState.shouldShowRationale) {
                    contract.onGrantPermission()
                    permissionState.launchMultiplePermissionRequest()
                }
            }
        }
    )
    // The capture's uri is also kept in the saved state: a contract made after the system ended
    // the app while the camera was open has none.
    val cameraUri = rememberSaveable { mutableStateOf<Uri?>(null) }
    // The camera result carries the uri when it has one. Otherwise the uri saved before launch is
    // used, so onGalleryAction always gets a uri if either source has one.
    val launcher = rememberLauncherForActivityResult(CameraCaptureContract()) { result ->
        contract.onGalleryAction(result.copy(uri = result.uri ?: cameraUri.value))
    }
    val events = contract.events
    val scope = rememberCoroutineScope()
    // Keyed on Unit, so the event stream is collected once for as long as Custom stays composed.
    // The job runs in the composition's scope and is cancelled on dispose, so no camera launches
    // happen after leaving the screen.
    DisposableEffect(Unit) {
        val job = events.onEach {
            if (it is GalleryEvent.PhotoSelected) {
                // Stored before the launch so that the fallback in the camera result callback can
                // find it.
                cameraUri.value = it.uri
                launcher.launch(it.uri)
            }
        }.launchIn(scope)
        onDispose { job.cancel() }
    }
    // The manage-permission card appears only for Granted with isNeedRequestButton. Every other
    // permission state shows just the camera and gallery cards.
    val showingRequest = state.permissionState.let {
        it is PermissionState.Granted && it.isNeedRequestButton
    }
    // While the state is Unknown the whole column is hidden, and it fades in and out over 300 ms
    // when the state becomes known.
    val isShow = state.permissionState !is PermissionState.Unknown
    AnimatedVisibility(
        visible = isShow,
        enter = fadeIn(animationSpec = tween(300)),
        exit = fadeOut(animationSpec = tween(300))
    ) {
        Column(
            modifier = Modifier
                .padding(horizontal = 16.dp)
        ) {
            // The gallery card calls onGalleryClick, which runs onOpenSystemGallery; in Gallery that
            // launches the system photo picker.
            Header(
                modifier = Modifier
                    .padding(top = 16.dp),
                showingRequest = showingRequest,
                onGalleryClick = {
                    onOpenSystemGallery()
                },
                onManagePermissionClick = {
                    contract.onGrantPermission()
                    permissionState.launchMultiplePermissionRequest()
                },
                onCameraClick = {
                    contract.onCameraClicked()
                },
            )
            VerticalSpacer(8.dp)
            // Grid taps report false, which separates them from the true sent by picker results in
            // Gallery.
            Bottom(
                permissionState = state.permissionState,
                sectionHeight = headerHeight,
                modifier = Modifier,
                onPhotoSelected = { uri ->
                    contract.onPhotoSelected(uri, false)
                },
                onGrant = {
                    contract.onGrantPermission()
                    permissionState.launchMultiplePermissionRequest()
                }
            )
        }
    }
}

/**
 * Bottom panel. It switches on the permission state: an image grid or empty placeholder when
 * granted, a permission prompt when not, and nothing while Unknown.
 */
@Composable
private fun Bottom(
    permissionState: PermissionState,
    sectionHeight: Dp,
    modifier: Modifier,
    onPhotoSelected: (Uri) -> Unit,
    onGrant: () -> Unit
) {
    when (permissionState) {
        is PermissionState.Granted -> {
            Column(
                modifier = modifier.padding(top = 16.dp),
            ) {
                Text(
                    stringResource(id = StringIds.galleryTitle),
                    modifier = Modifier.padding(bottom = 8.dp),
                    style = MaterialTheme.typography.titleMedium
                )
                // The placeholder appears only when there are no images and no request button.
                // With isNeedRequestButton true and an empty list, the empty grid is shown
                // instead, because the header card already offers a way to grant more access.
                if (permissionState.images.isEmpty() && !permissionState.isNeedRequestButton) {
                    // Given the full sectionHeight so the placeholder text sits centred in the
                    // same space the grid would take.
                    Box(
                        modifier = Modifier
                            .height(sectionHeight)
                            .fillMaxWidth(),
                        contentAlignment = Alignment.Center
                    ) {
                        Placeholder()
                    }
                } else {
                    GalleryGrid(
                        modifier = Modifier,
                        list = permissionState.images,
                        onUriClick = onPhotoSelected
                    )
                }
            }
        }
        is PermissionState.NotGranted -> {
            // The prompt box takes the same sectionHeight and a rounded tinted background.
            Box(
                modifier = modifier
                    .background(
                        color = MaterialTheme.colorScheme.surfaceVariant,
                        shape = RoundedCornerShape(16.dp)
                    )
                    .height(sectionHeight),
                contentAlignment = Alignment.Center
            ) {
                // When a rationale should be shown, the button opens the app's system settings
                // page rather than asking again. Otherwise PermissionAccess asks in-app through
                // onGrant.
                if (permissionState.shouldShowRationale) {
                    // Read here because openAppSettings runs later, from a click lambda, where
                    // composition locals cannot be read.
                    val context = LocalContext.current
                    PermissionRationale(
                        modifier = Modifier.fillMaxWidth(),
                        onRetry = {
                            openAppSettings(context)
                        }
                    )
                } else {
                    PermissionAccess(
                        title = stringResource(id = StringIds.permissionAccessTitle),
                        description = stringResource(id = StringIds.permissionAccessButton),
                        modifier = Modifier.fillMaxWidth(),
                        onRetry = {
                            onGrant()
                        }
                    )
                }
            }
        }
        // Unknown draws nothing here. Custom also hides the section in that state.
        PermissionState.Unknown -> Unit
    }
}

/**
 * Header row of action cards: camera and gallery always, plus manage-permission when
 * showingRequest is true.
 */
@Composable
private fun Header(
    modifier: Modifier,
    showingRequest: Boolean,
    onGalleryClick: () -> Unit,
    onManagePermissionClick: () -> Unit,
    onCameraClick: () -> Unit
) {
    // IntrinsicSize.Max combined with each card's fillMaxHeight makes all cards as tall as the
    // tallest one, even when a label wraps onto more lines.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Max),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Each card has weight 1, so two cards split the row in halves and three in thirds, with
        // 8dp gaps between them.
        Card(
            icon = DrawableIds.camera,
            text = StringIds.camera,
            onClick = onCameraClick
        )
        Card(
            icon = DrawableIds.gallery,
            text = StringIds.gallery,
            onClick = onGalleryClick
        )
        if (showingRequest) {
            Card(
                icon = DrawableIds.managePermission,
                text = StringIds.managePermission,
                onClick = onManagePermissionClick,
            )
        }
    }
}

/**
 * Fallback view for the system source: an image, a description and one button. The button's click
 * opens the system picker through the lambda from Gallery.
 */
@Composable
private fun System(
    headerHeight: Dp,
    onClick: () -> Unit
) {
    // Given headerHeight and centred vertically, so the content sits in the middle of the reduced
    // section height.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(headerHeight),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = DrawableIds.galleryPlaceholder),
            contentDescription = null,
            modifier = Modifier
                .height(76.dp)
                .alpha(0.8f),
            contentScale = ContentScale.Fit
        )
        Spacer(modifier = Modifier.height(4.dp))
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(id = StringIds.systemGalleryDescription),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleMedium
            )
            Spacer(modifier = Modifier.height(24.dp))
            GradientButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, end = 16.dp)
                    .heightIn(min = 56.dp),
                brush = MaterialTheme.customColors.buttonGradient,
                onClick = { onClick() }
            ) {
                Text(
                    text = stringResource(id = StringIds.openGallery),
                    color = MaterialTheme.colorScheme.onPrimary,
                    style = MaterialTheme.typography.labelLarge
                )
            }
        }
    }
}

/**
 * Image grid of GRID_COLUMNS fixed columns. The 64dp bottom padding lets the last row scroll clear
 * of anything drawn over the bottom edge.
 */
@Composable
private fun GalleryGrid(
    modifier: Modifier,
    list: List<String>,
    onUriClick: (Uri) -> Unit
) {
    LazyVerticalGrid(
        columns = GridCells.Fixed(GRID_COLUMNS),
        modifier = modifier,
        contentPadding = PaddingValues(bottom = 64.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        content = {
            itemsIndexedWithHeader(list, null) {
                // The image loader receives the raw string. Only on a tap is it parsed into a Uri
                // for onUriClick.
                ImageCard(
                    image = it,
                    onClick = { onUriClick(Uri.parse(it.toString())) }
                )
            }
        }
    )
}

/**
 * Header action card, declared on RowScope so that it can use weight inside the Header row.
 */
@Composable
private fun RowScope.Card(
    @DrawableRes icon: Int,
    @StringRes text: Int,
    onClick: () -> Unit
) {
    // Clip comes before background and clickable, so the tint and the ripple both follow the
    // rounded corners. Padding comes after clickable, so the padded edge is also tappable.
    Column(
        modifier = Modifier
            .weight(1f)
            .clip(RoundedCornerShape(16.dp))
            .background(color = MaterialTheme.colorScheme.secondary.copy(alpha = 0.06f))
            .fillMaxHeight()
            .clickable { onClick() }
            .padding(8.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            painter = painterResource(id = icon),
            contentDescription = null,
            modifier = Modifier
                .size(24.dp),
            tint = MaterialTheme.customColors.cardContent
        )
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = stringResource(id = text),
            color = MaterialTheme.customColors.cardContent,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.cardLabel.copy(fontWeight = FontWeight.SemiBold)
        )
    }
}

/**
 * Grid cell: loads the model asynchronously and crops it to a square, rounded tile that reports
 * taps through onClick.
 */
@Composable
private fun ImageCard(
    image: Any,
    onClick: () -> Unit
) {
    // The painter is remembered per model, so a cell keeps its image across recompositions until
    // the item changes.
    Image(
        painter = coil.compose.rememberAsyncImagePainter(model = image),
        contentDescription = null,
        contentScale = ContentScale.Crop,
        modifier = Modifier
            .clip(RoundedCornerShape(16.dp))
            .clickable { onClick() }
            .aspectRatio(1f)
    )
}

/**
 * Prompt shown when permission is not granted and no rationale is needed. The caller sets the
 * title and button text, and a click on the button runs onRetry.
 */
@Composable
private fun PermissionAccess(
    title: String,
    description: String,
    modifier: Modifier = Modifier,
    onRetry: () -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = DrawableIds.galleryPlaceholder),
            contentDescription = null,
            modifier = Modifier
                .height(76.dp)
                .alpha(0.8f),
            contentScale = ContentScale.Fit
        )
        Spacer(modifier = Modifier.height(4.dp))
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = title,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Medium)
            )
            Spacer(modifier = Modifier.height(16.dp))
            GradientButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, end = 16.dp)
                    .heightIn(min = 56.dp),
                brush = MaterialTheme.customColors.buttonGradient,
                onClick = onRetry
            ) {
                Text(
                    text = description,
                    color = MaterialTheme.colorScheme.onPrimary,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.labelLarge
                )
            }
        }
    }
}

/**
 * Prompt shown after a rationale is required. The steps come from an annotated string resource,
 * and the button's onRetry opens the app settings screen.
 */
@Composable
private fun PermissionRationale(
    modifier: Modifier = Modifier,
    onRetry: () -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(id = StringIds.permissionRationaleTitle),
            color = MaterialTheme.colorScheme.onSurface,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleLarge
        )
        Text(
            text = stringResource(id = StringIds.permissionRationaleDescription),
            modifier = Modifier.padding(top = 12.dp),
            color = MaterialTheme.colorScheme.onSurface,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium
        )
        Text(
            text = annotatedStringResource(StringIds.permissionRationaleSteps),
            modifier = Modifier.padding(top = 12.dp),
            color = MaterialTheme.colorScheme.onSurface,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium
        )
        Spacer(modifier = Modifier.height(16.dp))
        GradientButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp)
                .heightIn(min = 56.dp),
            brush = MaterialTheme.customColors.buttonGradient,
            onClick = onRetry
        ) {
            Text(
                text = stringResource(id = StringIds.openSettings),
                color = MaterialTheme.colorScheme.onPrimary,
                style = MaterialTheme.typography.labelLarge
            )
        }
    }
}

/**
 * Text shown in place of the grid when permission is granted but the image list is empty.
 */
@Composable
private fun Placeholder(modifier: Modifier = Modifier) {
    Text(
        text = stringResource(id = StringIds.galleryEmpty),
        modifier = modifier,
        color = MaterialTheme.colorScheme.onSurface,
        textAlign = TextAlign.Start,
        style = MaterialTheme.typography.bodyLarge
    )
}

// Takes a fixed 48dp off the available height, unless that would leave nothing.
private fun resolveHeaderHeight(value: Dp): Dp {
    // The 48dp is written as two separate parts. For example, a 48dp input is not greater than the
    // offset, so it is returned unchanged rather than reduced to zero.
    val offset = 16.dp + 32.dp
    return if (value > offset) value - offset else value
}

/**
 * Opens the system details page for this app's own package, where the user can change permissions
 * that can no longer be requested in-app.
 */
fun openAppSettings(context: Context) {
    // The "package" scheme with this app's package name points the settings screen at this app.
    val intent = Intent(
        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
        Uri.fromParts("package", context.packageName, null)
    )
    ContextCompat.startActivity(context, intent, null)
}

/**
 * Column count for GalleryGrid. Each cell is square, so this also sets the size of the thumbnails.
 */
private const val GRID_COLUMNS = 3
