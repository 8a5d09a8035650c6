/*
 * Chooses the initial thumb position; SmartSlider reads it only while its offset is still unset.
 */
package animation.beforeafter

/**
 * Where a before/after slider starts: in the middle, at the end edge or at the start edge.
 * Sealed, so a when over these three objects needs no else branch.
 */
sealed class SliderStart {
    object Center : SliderStart()
    object End : SliderStart()
    object Start : SliderStart()
}
