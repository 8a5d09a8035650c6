/*
 * Wraps the incoming modifier for the size card in one f_2.f call, built between composer.G and
 * composer.T calls keyed on -1469339086.
 */
package app.idphoto.preview

import androidx.compose.ui.Modifier
import o0.k0_2
import q0.k_2
import q0.n_2
import r2.h_2
import x.f_2

/**
 * Adds a 1dp border with 12dp rounded corners to the size card.
 */
object SizeCardModifier : (Modifier, k_2, Int) -> Modifier {
    override fun invoke(
        modifier: Modifier,
        composer: k_2,
        changed: Int,
    ): Modifier {
        composer.G(-1469339086)
        // n_2.S and the n_2.R below run only when n_2.G() is true, so they stay paired.
        if (n_2.G()) {
            n_2.S(
                -1469339086,
                changed,
                -1,
                "com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.idphoto.SizeCard.<anonymous> (IDPhotoContent.kt:284)",
            )
        }
        val invoke =
            f_2.f(
                modifier,
                h_2.j(1),
                k0_2.a.a(composer, k0_2.b).x(),
                i0.h_2.c(h_2.j(12)),
            )
        if (n_2.G()) {
            n_2.R()
        }
        // composer.T runs on every call before returning, closing the composer.G call made at
        // entry.
        composer.T()
        return invoke
    }
}
