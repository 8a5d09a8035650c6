/*
 * Wraps a Material color scheme with extra colors, brushes and a shimmer list, and exposes the
 * names screens read as getters over those ten constructor values. No getter stores state. Several
 * names return the very same value. Equality and copy cover only the constructor fields, and the
 * getters follow whatever a copy holds.
 */
package app.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

data class CustomColors(
    val colorScheme: ColorScheme,
    val onPrimaryVariant: Color,
    val onBackgroundVariant: Color,
    val onBackgroundVariant2: Color,
    val onBackgroundVariant3: Color,
    val secondaryGradient: Brush,
    val backgroundVariant: Color,
    val inOutline: Color,
    val shimmer: List<Color>,
    val handle: Color
) {
    // The names the screens read, each taken from the scheme or a field above.
    val background: Color get() = colorScheme.background
    val surface: Color get() = colorScheme.surface
    val onSurface: Color get() = colorScheme.onSurface
    val content: Color get() = colorScheme.onBackground
    val secondaryText: Color get() = colorScheme.secondary
    val selectedContent: Color get() = colorScheme.primary
    val badgeBackground: Color get() = colorScheme.primary
    val cardContent: Color get() = colorScheme.onSurface
    /**
     * Card, cardBackground and sheetBackground all read backgroundVariant, so changing that one
     * field recolors all three.
     */
    val card: Color get() = backgroundVariant
    val cardBackground: Color get() = backgroundVariant
    val sheetBackground: Color get() = backgroundVariant
    val containerColor: Color get() = onBackgroundVariant
    /**
     * Copying with alpha 0.2 keeps the hue, so an opaque onPrimaryVariant becomes a 20% opaque
     * tint.
     */
    val iconBackground: Color get() = onPrimaryVariant.copy(alpha = 0.2f)
    val outlinedButtonText: Color get() = inOutline
    val divider: Color get() = inOutline
    val handleColor: Color get() = handle
    val placeholder: List<Color> get() = shimmer

    // Every call-to-action gradient is the same one.
    val primary: Brush get() = secondaryGradient
    val gradient: Brush get() = secondaryGradient
    val buttonGradient: Brush get() = secondaryGradient
    val blueAquaGradient: Brush get() = secondaryGradient
    val primaryButton: Brush get() = secondaryGradient
    val buttonAlternativePaywall: Brush get() = secondaryGradient
    /**
     * Builds a new brush on every read, running from surfaceContainer at the top to
     * backgroundVariant at the bottom.
     */
    val surfaceContainerGradient: Brush
        get() = Brush.verticalGradient(listOf(colorScheme.surfaceContainer, backgroundVariant))
}
