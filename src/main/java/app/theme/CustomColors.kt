package app.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * Pairs a Material ColorScheme with extra app colors so both always switch together between the
 * light and dark sets.
 */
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
)
