package animation.beforeafter

/**
 * Sealed, so a when over these three objects needs no else branch.
 */
sealed class BrushOption {
    object FirstOption : BrushOption()
    object SecondOption : BrushOption()
    object ThirdOption : BrushOption()
}
