/*
 * Raw colour values for the theme, read through functions that build a Color on each call.
 * Theme.kt maps them onto Material and custom roles. The top-level values below are fixed colours
 * that do not follow the light or dark choice.
 */
package app.theme

import androidx.compose.ui.graphics.Color

/**
 * The app's raw colours, under the names Theme.kt reads them by. Light-theme values first, then the
 * dark-theme ones; the light/dark sets in Theme.kt decide which role each one plays.
 */
internal object Palette {
    fun primary() = Color(0xFF4F6BFF)
    fun secondary() = Color(0xFF8E8E99)
    fun tertiary() = Color(0xFFF1F2F6)
    fun background() = Color(0xFFF6F7FA)
    fun surface() = Color(0xFFE3E5EC)
    fun error() = Color(0xFFEBECF2)
    fun white() = Color.White
    fun black() = Color.Black
    fun handle() = Color(0xFFD3D5DC)
    fun gradientStart() = Color(0xFF7A5CFF)
    fun gradientEnd() = Color(0xFF3FA9F5)
    /**
     * The first and last stops are the same colour, so the gradient starts and ends on one shade;
     * the dark list follows the same layout.
     */
    fun shimmer() = listOf(Color(0xFFE9EAEF), Color(0xFFF7F8FA), Color(0xFFE9EAEF))

    fun darkPrimary() = Color(0xFF7088FF)
    fun darkSecondary() = Color(0xFF121318)
    fun darkTertiary() = Color(0xFF1B1D23)
    fun darkBackground() = Color(0xFF1F2128)
    fun darkSurface() = Color(0xFF3A3D48)
    fun darkError() = Color(0xFF2A2D36)
    /**
     * darkError and errorDark are separate colours, and DarkCustomColors gives each its own
     * onBackground variant.
     */
    fun errorDark() = Color(0xFF33363F)
    fun darkShimmer() = listOf(Color(0xFF24262D), Color(0xFF30333B), Color(0xFF24262D))
}

/** Switch thumb and track when on. */
val Accent = Palette.primary()

/** Switch thumb and track when off. */
val Inactive = Palette.secondary()

/** Dims what lies under the paywall toolbar and loader. */
val BackgroundColor = Color.Black

/** Fades the onboarding pager's edges. */
val ScreenBackground = Color.Black

/** Dims the screen under the full-screen progress. */
val OverlayColor = Color.Black

/** The ID photo background colour before the user picks one. */
val DefaultBackgroundColor = Color.White
