/*
 * Returns the incoming modifier passed through withEnabled, built between composer.G and
 * composer.T calls keyed on -1551417028, with a guarded n_2.S and n_2.R pair.
 */
package app.idphoto.preview

import androidx.compose.ui.Modifier
import app.picture.withEnabled
import q0.k_2
import q0.n_2

object PhotoSettingsModifier : (Modifier, k_2, Int) -> Modifier {
    override fun invoke(modifier: Modifier, composer: k_2, changed: Int): Modifier {
        composer.G(-1551417028)
        if (n_2.G()) {
            n_2.S(
                -1551417028,
                changed,
                -1,
                "com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.idphoto.PhotoSettings.<anonymous>.<anonymous>.<anonymous> (IDPhotoContent.kt:203)",
            )
        }
        // withEnabled is the only change made to the modifier; every other line in this method
        // only brackets it.
        val invoke = modifier.withEnabled()
        if (n_2.G()) {
            n_2.R()
        }
        composer.T()
        return invoke
    }
}
