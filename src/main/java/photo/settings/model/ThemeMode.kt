/*
 * Gives each Theme a fixed position: Light 0, Dark 1, System 2.
 */
package photo.settings.model

/**
 * The when covers every subtype of the sealed Theme, so a new subtype will not compile until it
 * gets an index.
 */
fun Theme.indexOf(): Int = when (this) {
    Theme.Light -> 0
    Theme.Dark -> 1
    Theme.System -> 2
}
