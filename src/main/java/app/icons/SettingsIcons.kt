package app.icons

import app.R

/** The settings menu's icons, in the order of the settingsItems titles. */
fun settingsIcons(): List<Int> = listOf(
    R.drawable.ic_settings_theme,
    R.drawable.ic_settings_rate,
    R.drawable.ic_settings_support,
    R.drawable.ic_settings_privacy,
    R.drawable.ic_settings_terms,
)
