/*
 * Builds the image-selection screen: a before/after carousel with a toolbar on top, a bottom sheet
 * holding the gallery, and an ad banner pinned to the bottom. SelectImageScreen reads the
 * component's model, asks for gallery and notification permissions, and turns screen metrics from
 * calculateSize into the sheet's peek and full heights. TopContent lays the toolbar over the
 * carousel. SheetContent hands the gallery, the permission state and the peek height to Gallery.
 * Toolbar clicks and notification results go back to the component.
 */
package selectimage

import android.os.Build
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BottomSheetScaffold
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberBottomSheetScaffoldState
import androidx.compose.material3.rememberStandardBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import animation.beforeafter.AnimatedBeforeAfter
import animation.beforeafter.GradientButton
import app.feedback.ads.AdBanner
import app.feedback.ads.PermissionChecker
import app.media.nextElement
import app.picture.condition
import app.picture.getNavigationBarHeight
import app.picture.getStatusBarHeight
import app.picture.noRippleClickable
import app.picture.setSystemBarIconsColor
import app.theme.SystemBarState
import app.theme.customColors
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.MultiplePermissionsState
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import com.google.accompanist.permissions.rememberPermissionState
import com.google.accompanist.permissions.shouldShowRationale
import gallery.Gallery
import gallery.GalleryContract
import kotlin.math.abs

@OptIn(ExperimentalMaterial3Api::class, ExperimentalPermissionsApi::class)
@Composable
fun SelectImageScreen(
    component: SelectImageComponent
) {
    setSystemBarIconsColor(SystemBarState.LightBar(false))

    // Turns the component's model value into Compose state, so each new model recomposes the
    // screen and updates the premium flag passed to the toolbar.
    val state by component.model.subscribeAsState()

    // Refusing the Hidden value means the sheet can be dragged only between its peek and expanded
    // positions and cannot be swiped away.
    val bottomSheetState = rememberBottomSheetScaffoldState(
        bottomSheetState = rememberStandardBottomSheetState(
            confirmValueChange = {
                it != SheetValue.Hidden
            }
        )
    )

    val multiplePermissionsState = rememberMultiplePermissionsState(
        permissions = PermissionChecker.requiredPermissions()
    )

    // The runtime notification permission exists only from API 33, so older devices skip both
    // effects and never report a push setting from here.
    if (Build.VERSION.SDK_INT >= 33) {
        val notificationsPermissionsState = rememberPermissionState(
            permission = android.Manifest.permission.POST_NOTIFICATIONS,
        ) {

        }

        // Keyed on the status, so this runs on first composition and again whenever the user
        // grants or denies, keeping the component's push flag equal to the current grant.
        LaunchedEffect(notificationsPermissionsState.status) {
            component.setPushesAllowed(allowed = notificationsPermissionsState.status.isGranted)
        }

        // Keyed on Unit, so the check runs once per entry into composition. A request is made only
        // when the permission is missing and no rationale is due, and the component is told first
        // that the prompt is shown.
        LaunchedEffect(Unit) {
            when {
                !notificationsPermissionsState.status.isGranted &&
                        !notificationsPermissionsState.status.shouldShowRationale -> {
                    component.viewNotificationsPermission()
                    notificationsPermissionsState.launchPermissionRequest()
                }
            }
        }
    }

    // All sizes are in dp. Example: 800dp screen, 24dp status bar, 48dp navigation bar and 16dp
    // sheet padding give a peek of 400 + 24 + 16 + 10 = 450dp.
    val finalSize = calculateSize()

    // Half the screen plus the status/navigation bar difference, the sheet padding and a small margin
    val sheetPeekHeight = finalSize.screenHeight / 2 +
            abs(finalSize.statusBarHeight.value - finalSize.navBarHeight.value).dp +
            finalSize.bottomSheetPadding + 10.dp

    // The Box lets the ad banner sit over the scaffold, aligned to the bottom edge.
    Box {
        // The drag handle is empty and both elevations are zero, so only the rounded top corners
        // in the background colour mark the sheet.
        BottomSheetScaffold(
            scaffoldState = bottomSheetState,
            sheetPeekHeight = sheetPeekHeight,
            sheetShape = RoundedCornerShape(
                topStart = finalSize.bottomSheetPadding,
                topEnd = finalSize.bottomSheetPadding
            ),
            sheetContainerColor = MaterialTheme.customColors.background,
            sheetTonalElevation = 0.dp,
            sheetShadowElevation = 0.dp,
            sheetDragHandle = {},
            content = {
                TopContent(
                    modifier = Modifier,
                    hasPremium = state.hasPremium,
                    onOpenSettingsClicked = component::openSettings,
                    onProClicked = component::openPaywall,
                )
            },
            sheetContent = {
                SheetContent(
                    permissionsState = multiplePermissionsState,
                    sheetMaxHeight = finalSize.bottomSheetMaxHeight,
                    sheetPeek = sheetPeekHeight - dimensionResource(R.dimen.sheet_peek_offset),
                    gallery = component.gallery
                )
            }
        )

        // Recomputed whenever the set of revoked permissions changes
        val revokedPermissions = multiplePermissionsState.revokedPermissions
        // True when at least one requested permission is granted. So the banner is hidden only
        // while every permission in the set is refused.
        val shouldShowAd = remember(revokedPermissions) {
            multiplePermissionsState.permissions.firstOrNull { permission ->
                permission.status.isGranted
            } != null
        }
        if (shouldShowAd) {
            AdBanner(
                modifier = Modifier.align(Alignment.BottomCenter),
                backgroundColor = MaterialTheme.customColors.background
            )
        }
    }
}

/**
 * Gathers the screen and system-bar metrics in dp. The sheet's full height is the screen height
 * less one toolbar height, e.g. 800 − 56 = 744dp, which leaves that band above the expanded sheet.
 */
@Composable
private fun calculateSize(): ScreenSize {
    val configuration = LocalConfiguration.current
    val screenHeight = configuration.screenHeightDp.dp
    val screenWidth = configuration.screenWidthDp.dp
    val statusBarHeight = getStatusBarHeight()
    val navBarHeight = getNavigationBarHeight()
    val bottomSheetPadding = dimensionResource(R.dimen.bottom_sheet_padding)
    val bottomSheetMaxHeight = screenHeight - dimensionResource(R.dimen.toolbar_height)

    return ScreenSize(
        screenHeight = screenHeight,
        screenWidth = screenWidth,
        statusBarHeight = statusBarHeight,
        navBarHeight = navBarHeight,
        bottomSheetPadding = bottomSheetPadding,
        bottomSheetMaxHeight = bottomSheetMaxHeight
    )
}

/**
 * The Box stacks its children in order, so the toolbar is drawn over the top of the carousel.
 */
@Composable
private fun TopContent(
    modifier: Modifier,
    hasPremium: Boolean?,
    onOpenSettingsClicked: () -> Unit,
    onProClicked: () -> Unit,
) {
    Box(modifier = modifier) {
        BeforeAfterCarousel()
        // The background comes before statusBarsPadding, so the gradient also covers the status
        // bar area while the toolbar row starts below it.
        MainToolbar(
            modifier = Modifier
                .background(
                    Brush.verticalGradient(
                        listOf(
                            ToolbarGradientColor.copy(alpha = 0.5f),
                            ToolbarGradientColor.copy(alpha = 0f)
                        )
                    )
                )
                .statusBarsPadding(),
            hasPremium = hasPremium,
            onOpenSettingsClicked = onOpenSettingsClicked,
            onProClicked = onProClicked,
        )
    }
}

/**
 * Fixes the sheet content to the full sheet height and passes the peek height on to Gallery.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
private fun SheetContent(
    permissionsState: MultiplePermissionsState,
    sheetMaxHeight: Dp,
    sheetPeek: Dp,
    gallery: GalleryContract,
) {
    Box(
        modifier = Modifier.height(sheetMaxHeight)
    ) {
        Gallery(
            gallery,
            permissionsState,
            sheetPeek
        )
    }
}


/**
 * The Pro button and settings icon are grouped on the right, with the title on the left, inside
 * one toolbar-height row.
 */
@Composable
fun MainToolbar(
    modifier: Modifier = Modifier,
    hasPremium: Boolean? = false,
    iconTint: Color = MaterialTheme.colorScheme.onSurface,
    onOpenSettingsClicked: () -> Unit = {},
    onProClicked: () -> Unit = {}
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .height(dimensionResource(R.dimen.toolbar_height)),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(R.string.main_select_image_toolbar),
            color = iconTint,
            style = MaterialTheme.typography.titleLarge,
        )
        Row {
            // Shown only when hasPremium is exactly false, so a null value keeps the button hidden
            // just like true. When it appears, it fades in over two seconds.
            AnimatedVisibility(
                visible = hasPremium == false,
                enter = fadeIn(
                    animationSpec = tween(2000)
                )
            ) {
                ProButton(
                    text = stringResource(R.string.pro_button),
                    color = MaterialTheme.customColors.onSurface,
                    onClick = onProClicked
                )
            }
            // The spacer stays even when the Pro button is hidden, so the settings icon keeps the
            // same place at the right.
            Spacer(modifier = Modifier.width(16.dp))
            Icon(
                painter = painterResource(R.drawable.ic_settings),
                contentDescription = null,
                modifier = Modifier.noRippleClickable { onOpenSettingsClicked() },
                tint = iconTint
            )
        }
    }
}

/**
 * Plays the before/after animation over the top half of the screen, then moves both images on to
 * the next pair when each run ends.
 */
@Composable
private fun BeforeAfterCarousel() {
    // Remembered once per composition lifetime, so the lists and their order stay fixed while the
    // current ids advance through them.
    val beforeList = remember {
        CarouselImages.beforeList()
    }
    val afterList = remember {
        CarouselImages.afterList()
    }

    // The current pictures are held as drawable ids in int state. Each change recomposes the
    // carousel with the new pair.
    var beforeImage by remember {
        mutableIntStateOf(
            beforeList.first()
        )
    }
    var afterImage by remember {
        mutableIntStateOf(
            afterList.first()
        )
    }

    // Each animation pass runs for 4000ms after a 300ms delay.
    AnimatedBeforeAfter(
        beforeImage,
        targetAlpha = 1.1f,
        duration = 4_000L,
        startDelay = 300L,
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(0.5f),
        before = { innerModifier ->
            Image(
                painter = painterResource(beforeImage),
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = innerModifier
                    .fillMaxSize()
            )
        },
        after = { innerModifier ->
            Image(
                painter = painterResource(afterImage),
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = innerModifier
                    .fillMaxSize()
                    .condition(afterImage == R.drawable.baby_photo_y_save) {
                        // Only this after-image gets a 16dp inset on every side. The other images
                        // fill the area edge to edge.
                        applyInset(inset = 16.dp)
                    }
            )
        },
        endAnimation = {
            beforeImage = beforeList.nextElement(beforeImage)
            afterImage = afterList.nextElement(afterImage)
        }
    )
}

// Colour of the gradient behind the toolbar, darkening the top of the carousel under the icons.
private val ToolbarGradientColor = Color.Black

// Small rounded gradient button with a label in the given colour.
@Composable
private fun ProButton(
    text: String,
    color: Color,
    onClick: () -> Unit
) {
    // The button's background is the theme's gradient brush, and the label padding sets the
    // button's size.
    GradientButton(
        brush = MaterialTheme.customColors.buttonGradient,
        onClick = onClick
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
            color = color,
            style = MaterialTheme.typography.labelLarge,
        )
    }
}

// Insets the image by the given amount on every side.
private fun Modifier.applyInset(inset: Dp): Modifier = padding(inset)

// Drawables of the before/after carousel, paired by position: each swipe moves both lists on.
private object CarouselImages {
    // Position i here pairs with position i in afterList. Both lists have three entries, so the
    // pairs stay aligned as the carousel advances.
    fun beforeList(): List<Int> = listOf(
        R.drawable.carousel_before_1,
        R.drawable.carousel_before_2,
        R.drawable.carousel_before_3,
    )

    // Its third entry is the image that BeforeAfterCarousel checks for the inset.
    fun afterList(): List<Int> = listOf(
        R.drawable.carousel_after_1,
        R.drawable.carousel_after_2,
        R.drawable.baby_photo_y_save,
    )
}
