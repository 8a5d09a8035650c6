/*
 * Holds screen, system-bar and bottom-sheet dimensions in Dp as one value.
 */
package selectimage

import androidx.compose.ui.unit.Dp

data class ScreenSize(
    val screenHeight: Dp,
    val screenWidth: Dp,
    val statusBarHeight: Dp,
    val navBarHeight: Dp,
    val bottomSheetPadding: Dp,
    val bottomSheetMaxHeight: Dp
)
