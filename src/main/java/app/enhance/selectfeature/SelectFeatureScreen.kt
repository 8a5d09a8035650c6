/*
 * Renders a SelectFeatureContract. It shows a toolbar with back and crop actions, the chosen image
 * as a preview behind a bottom sheet of feature rows, an ad banner over the bottom edge, and an
 * upscale error dialog. It only reads component.model and calls the contract's methods, so every
 * state change goes through the component. Premium status switches the sheet's peek height, the
 * preview spacer and the list's bottom padding between two sets of values.
 */
package app.enhance.selectfeature

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.BottomSheetScaffold
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetValue
import androidx.compose.material3.rememberBottomSheetScaffoldState
import androidx.compose.material3.rememberStandardBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import coil.compose.rememberAsyncImagePainter

import com.arkivanov.decompose.extensions.compose.subscribeAsState

import app.enhance.selectfeature.UpscaleState.UpscaleError
import app.res.DrawableIds
import app.res.StringIds
import app.theme.SystemBarState
import app.theme.getHasPremium
import app.theme.customColors
import app.ui.shared.DialogButton
import app.ui.shared.Dialog
import app.ui.shared.NavigationIcon
import app.ui.shared.ToolbarAction
import app.ui.shared.Toolbar
import app.feedback.ads.AdBanner
import app.picture.setSystemBarIconsColor
import enhance.features.FeatureTable
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.EnhanceMode
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.PreviewImage

/**
 * Opt-in is needed because the bottom sheet scaffold and standard sheet state are experimental
 * Material3 APIs.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SelectFeatureScreen(
    component: SelectFeatureContract
) {
    // Runs on every composition and applies SystemBarState.DarkBar(true) to the system bar icons.
    setSystemBarIconsColor(SystemBarState.DarkBar(true))
    // Each new model value recomposes the screen, so the image, feature list and dialog always
    // follow the component's current state.
    val model by component.model.subscribeAsState()
    // Coil loads model.uri asynchronously. The painter is remembered, so recompositions with the
    // same uri reuse it, and a new uri starts a new load.
    val painter = rememberAsyncImagePainter(model.uri)
    // systemBarsPadding keeps the toolbar and everything below it clear of the status and
    // navigation bars. The Column places the toolbar above the Box, so the sheet, preview and
    // banner share only the space left below it.
    Column(
        modifier = Modifier
            .systemBarsPadding(),
    ) {
        // The navigation icon and action are remembered without keys, so they are built on first
        // composition only and keep the callbacks captured then.
        Toolbar(
            title = stringResource(StringIds.selectFeatureTitle),
            navigationIcon = remember {
                // Back only forwards to the component's onBackClick, which calls the navigation
                // callback.
                NavigationIcon(
                    iconRes = DrawableIds.navigationIcon,
                    onClick = { component.onBackClick() }
                )
            },
            action = remember {
                // A tap calls onCropClick, which logs the crop event and then opens crop for the
                // current uri.
                ToolbarAction(
                    content = {},
                    action = component::onCropClick
                )
            }
        )
        // Premium changes three sizes together: without it the sheet peeks 60dp higher (340 vs
        // 280) and the list gets 60dp bottom padding, leaving room for the banner drawn over the
        // bottom edge.
        val hasPremium = getHasPremium().value
        // The feature sheet can never be swiped away completely
        val scaffoldState = rememberBottomSheetScaffoldState(
            bottomSheetState = rememberStandardBottomSheetState(
                confirmValueChange = { it != SheetValue.Hidden }
            )
        )
        // The Box stacks its children, so AdBanner takes no layout space of its own and lies over
        // the scaffold.
        Box {
            // No drag handle and zero elevation let the sheet blend into the content, which uses
            // the same background colour.
            BottomSheetScaffold(
                sheetContent = {
                    FeatureTable(
                        modifier = Modifier
                            .background(MaterialTheme.customColors.background)
                            .fillMaxHeight(),
                        features = model.featureList,
                        contentPadding = PaddingValues(
                            bottom = (if (hasPremium) 0 else 60).dp
                        ),
                        onEnhanceModeClick = remember<(EnhanceMode) -> Unit> {
                            { component.onFeatureSelected(it) }
                        }
                    )
                },
                scaffoldState = scaffoldState,
                sheetPeekHeight = (if (hasPremium) 280 else 340).dp,
                sheetContainerColor = MaterialTheme.customColors.background,
                sheetTonalElevation = 0.dp,
                sheetShadowElevation = 0.dp,
                sheetDragHandle = {},
                containerColor = MaterialTheme.customColors.background,
                content = {
                    Column {
                        // Receives the painter created before the layout, so the image keeps its
                        // load state when the sheet or premium status changes.
                        PreviewImage(
                            isLoading = false,
                            painter = painter
                        )
                        // Matches sheetPeekHeight so the preview is laid out above the collapsed
                        // sheet instead of under it; change both values together.
                        Spacer(
                            Modifier.height(
                                (if (hasPremium) 280 else 340).dp
                            )
                        )
                    }
                }
            )
            // Drawn after the scaffold inside the Box, so it sits on top of the sheet at the
            // bottom.
            AdBanner(
                modifier = Modifier.align(Alignment.BottomCenter),
                backgroundColor = MaterialTheme.customColors.background
            )
        }
        // Dismissing and pressing OK both call onDismissUpscaleErrorDialog, so the component
        // decides when the dialog closes.
        if (model.errorState == UpscaleError) {
            // errorState is set only by the onUnavailable path of onFeatureSelected and cleared
            // only by onDismissUpscaleErrorDialog. The dialog stays until the user dismisses or
            // confirms it.
            Dialog(
                title = stringResource(StringIds.upscaleErrorTitle),
                message = stringResource(StringIds.upscaleErrorMessage),
                onDismiss = component::onDismissUpscaleErrorDialog,
                confirmButton = DialogButton(
                    text = stringResource(StringIds.ok),
                    onClick = component::onDismissUpscaleErrorDialog
                )
            )
        }
    }
}
