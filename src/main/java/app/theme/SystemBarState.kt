/*
 * Labels a system bar style with a dark flag; System always passes false.
 */
package app.theme

sealed class SystemBarState(val dark: Boolean) {
    class LightBar(dark: Boolean) : SystemBarState(dark)
    class DarkBar(dark: Boolean) : SystemBarState(dark)
    data object System : SystemBarState(false)
}
