/*
 * Names the text styles the screens use, each mapped to a slot of the Material 3 type scale, so
 * changing one mapping restyles every use of that name. Several names share a slot, such as
 * cardLabel and optionLabel, so they look the same until one mapping is edited.
 */
package app.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

/**
 * The app's type scale, under the name AppTheme reads it by: Material 3's default scale.
 */
internal object AppTypography {
    /**
     * Built once, when the object is first used; every typography() call returns this same
     * instance.
     */
    private val appTypography = Typography()

    fun typography(): Typography = appTypography
}

// The app's named text styles, each drawn from the Material scale of the current theme.

/** Small text under a title, such as a button's description or a size label. */
val Typography.caption: TextStyle get() = bodySmall

/** The legal links (terms, privacy, restore) under the paywall. */
val Typography.descS: TextStyle get() = labelSmall

/** The label under a gallery source card's icon. */
val Typography.cardLabel: TextStyle get() = labelMedium

/** The label under a share option's icon. */
val Typography.optionLabel: TextStyle get() = labelMedium

/** A text action in a toolbar, such as Restore. */
val Typography.toolbarAction: TextStyle get() = labelLarge

/** The remove-watermark badge. */
val Typography.watermarkLabel: TextStyle get() = labelSmall

/** Plain product text in the paywall. */
val Typography.productText: TextStyle get() = bodyMedium

/** Emphasised product text in the paywall. */
val Typography.productTextBold: TextStyle get() = bodyMedium.copy(fontWeight = FontWeight.Bold)

/**
 * copy keeps bodyLarge's size and line height and changes only the weight.
 */
fun Typography.bold(): TextStyle = bodyLarge.copy(fontWeight = FontWeight.Bold)

fun Typography.primary(): TextStyle = titleMedium

fun Typography.secondaryTextStyle(): TextStyle = bodySmall

/** The subtitle of a feature card. */
fun Typography.subtitleStyle(): TextStyle = bodySmall
