/*
 * Closed set of three themes, Light, Dark and System, each printing its name; indexOf maps them to
 * positions.
 */
package photo.settings.model

sealed class Theme {
    data object Light : Theme() {
        override fun toString() = "Light"
    }

    data object Dark : Theme() {
        override fun toString() = "Dark"
    }

    data object System : Theme() {
        override fun toString() = "System"
    }
}
