/*
 * Maps each Theme to a lowercase name; any other Theme value yields "unknown".
 */
package analytics2

import photo.settings.model.Theme

object ThemeNames {
    @JvmStatic
    fun themeToString(theme: Theme): String {
        return when (theme) {
            Theme.Light -> "light"
            Theme.Dark -> "dark"
            Theme.System -> "system"
            else -> "unknown"
        }
    }
}
