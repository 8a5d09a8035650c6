/*
 * Builds the app's Compose theme: two Material colour schemes, each wrapped with extra roles in a
 * CustomColors set, and AppTheme, which picks one set by its dark flag, provides it through
 * LocalCustomColors and colours the system bars. Premium, theme mode and system-bar requests live
 * in MutableState objects held by composition locals and reached through the MaterialTheme
 * extensions and helper functions at the end. Writing the system-bar state recomposes AppTheme,
 * which recomputes the status-bar icon darkness and reapplies it in an effect.
 */
package app.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import photo.settings.model.Theme

/**
 * Roles not named here keep lightColorScheme's Material defaults; tertiary repeats primary, and
 * background and surface are both white.
 */
private val LightColors = lightColorScheme(
    primary = Palette.primary(),
    onPrimary = Palette.white(),
    secondary = Palette.secondary(),
    onSecondary = Palette.white(),
    tertiary = Palette.primary(),
    background = Palette.white(),
    surface = Palette.white(),
    surfaceVariant = Palette.background(),
    inverseSurface = Palette.black(),
    inverseOnSurface = Palette.white(),
    outline = Palette.secondary(),
    outlineVariant = Palette.surface(),
    surfaceContainer = Palette.tertiary(),
)
/**
 * secondary and onPrimary are the same as in the light scheme, and onBackground is set here but
 * left at its default in the light one.
 */
private val DarkColors = darkColorScheme(
    primary = Palette.darkPrimary(),
    onPrimary = Palette.white(),
    secondary = Palette.secondary(),
    onSecondary = Palette.white(),
    tertiary = Palette.darkPrimary(),
    background = Palette.darkSecondary(),
    onBackground = Palette.white(),
    surface = Palette.darkSecondary(),
    surfaceVariant = Palette.darkBackground(),
    inverseSurface = Palette.white(),
    inverseOnSurface = Palette.black(),
    outline = Palette.darkSurface(),
    outlineVariant = Palette.darkError(),
    surfaceContainer = Palette.darkTertiary(),
)
/**
 * onPrimaryVariant and secondaryGradient are identical in the dark set, so only the other fields
 * change with the theme.
 */
val LightCustomColors = CustomColors(
    colorScheme = LightColors,
    onPrimaryVariant = Palette.black(),
    onBackgroundVariant = Palette.background(),
    onBackgroundVariant2 = Palette.tertiary(),
    onBackgroundVariant3 = Palette.error(),
    secondaryGradient = Brush.horizontalGradient(
        colors = listOf(
            Palette.gradientStart(),
            Palette.gradientEnd()
        ),
    ),
    backgroundVariant = Palette.white(),
    inOutline = Palette.secondary(),
    shimmer = Palette.shimmer(),
    handle = Palette.handle(),
)
val DarkCustomColors = CustomColors(
    colorScheme = DarkColors,
    onPrimaryVariant = Palette.black(),
    onBackgroundVariant = Palette.error(),
    onBackgroundVariant2 = Palette.darkError(),
    onBackgroundVariant3 = Palette.errorDark(),
    secondaryGradient = Brush.horizontalGradient(
        colors = listOf(
            Palette.gradientStart(),
            Palette.gradientEnd()
        ),
    ),
    backgroundVariant = Palette.darkTertiary(),
    inOutline = Palette.white(),
    shimmer = Palette.darkShimmer(),
    handle = Palette.darkSurface(),
)

/**
 * Static local: a new value recomposes the whole subtree. Without a provider, reads get the light
 * set.
 */
val LocalCustomColors = staticCompositionLocalOf { LightCustomColors }
/**
 * AppTheme does not provide these three locals. Callers change them by writing the MutableState's
 * value rather than by providing a new one.
 */
val LocalHasPremium = compositionLocalOf { mutableStateOf(false) }
/**
 * With no provider, Compose builds each local's default once, so every reader shares one
 * MutableState and a write is seen everywhere.
 */
val LocalThemeMode: ProvidableCompositionLocal<MutableState<Theme>> =
    compositionLocalOf { mutableStateOf(Theme.System) }
val LocalSystemBars = compositionLocalOf { mutableStateOf<SystemBarState>(SystemBarState.System) }
@Composable
fun AppTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // The dark flag picks the whole CustomColors set, including the Material scheme passed to
    // MaterialTheme below.
    val customColors = if (darkTheme) DarkCustomColors else LightCustomColors
    // Matches the background of the chosen Material scheme, darkSecondary in dark and white in
    // light.
    val navigationColor =
        if (darkTheme) Palette.darkSecondary() else Palette.white()

    // Remembered across recompositions, so every call below reaches the same controller.
    val systemUiController = rememberSystemUiController()
    // Runs on every recomposition, not inside an effect. Dark icons only in light theme, where the
    // bar is white.
    systemUiController.setNavigationBarColor(
        color = navigationColor,
        darkIcons = !darkTheme
    )
    // Delegated read, so writing to systemBars recomposes AppTheme and recomputes the icon flag.
    val statusBarState by statusBarState()
    // In dark theme a DarkBar request inverts its icon darkness
    val darkStatusBarIcons = when (statusBarState) {
        is SystemBarState.LightBar -> statusBarState.dark
        is SystemBarState.DarkBar -> if (darkTheme) !statusBarState.dark else statusBarState.dark
        // With no explicit request the status bar gets light icons, whatever the theme.
        SystemBarState.System -> false
    }

    // Keyed on the Boolean, so the call repeats only when icon darkness actually flips. The bar
    // colour is always transparent.
    LaunchedEffect(darkStatusBarIcons) {
        // Inside the effect, so the call runs after composition instead of while composing.
        systemUiController.setStatusBarColor(color = Color.Transparent, darkIcons = darkStatusBarIcons)
    }



    // Provided here so MaterialTheme.customColors matches the same darkTheme flag as the Material
    // scheme.
    CompositionLocalProvider(
        LocalCustomColors provides customColors,
    ) {
        // Typography comes from AppTypography and is the same in both themes; only the colours
        // depend on darkTheme.
        MaterialTheme(
            colorScheme = customColors.colorScheme,
            typography = AppTypography.typography(),
            content = content
        )
    }

}

/**
 * Extension on MaterialTheme only to namespace the lookup. The values come from the composition
 * locals.
 */
val MaterialTheme.customColors: CustomColors
    /**
     * Outside AppTheme's provider this yields LightCustomColors, the local's default.
     */
    @Composable get() = LocalCustomColors.current

/** The same lookup in the call form most screens use. */
@Composable
@JvmName("customColorsOf")
fun MaterialTheme.getCustomColors(): CustomColors = customColors

/**
 * Returns the state holder itself; callers read or write its value, and a write recomposes every
 * reader.
 */
@Composable
fun getHasPremium(): MutableState<Boolean> = LocalHasPremium.current

/**
 * The chosen mode starts as Theme.System; AppTheme takes a plain darkTheme flag instead of reading
 * this, so a caller must turn it into that flag, for example with isDark.
 */
val MaterialTheme.themeMode: MutableState<Theme>
    @Composable get() = LocalThemeMode.current

val MaterialTheme.systemBars: MutableState<SystemBarState>
    @Composable get() = LocalSystemBars.current

/**
 * Composable only because the System branch reads isSystemInDarkTheme, which follows the device's
 * current night mode.
 */
@Composable
fun Theme.isDark(): Boolean = when (this) {
    Theme.Dark -> true
    Theme.Light -> false
    Theme.System -> isSystemInDarkTheme()
}

/**
 * The same state object as MaterialTheme.systemBars; AppTheme reads it through a delegate, so
 * writing its value here updates the status-bar icons.
 */
@Composable
fun statusBarState(): MutableState<SystemBarState> = MaterialTheme.systemBars

/**
 * The same object as MaterialTheme.themeMode, in function form.
 */
@Composable
fun themeModeState(): MutableState<Theme> = MaterialTheme.themeMode
