/*
 * Wraps the incoming modifier for the selected photo color, building it between composer.G and
 * composer.T calls that use the same key, 951203863, as the n_2.S call.
 */
package app.idphoto.preview

import androidx.compose.ui.Modifier
import o0.k0_2
import q0.k_2
import q0.n_2
import r2.h_2
import x.f_2

/**
 * Adds a 2dp border in the given shape, followed by 1dp of padding, to the selected photo color.
 */
object PhotoColorModifier : (Modifier, k_2, Int) -> Modifier {
    override fun invoke(
        modifier: Modifier,
        composer: k_2,
        changed: Int,
    ): Modifier {
        composer.G(951203863)
        // n_2.S runs only when n_2.G() is true, and the n_2.R below is guarded by the same check,
        // so the two stay paired.
        if (n_2.G()) {
            n_2.S(
                951203863,
                changed,
                -1,
                "com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.idphoto.PhotoColor.<anonymous>.<anonymous>.<anonymous> (IDPhotoContent.kt:356)",
            )
        }
        val invoke =
            androidx.compose.foundation.layout.f_2.i(
                f_2.f(
                    modifier,
                    h_2.j(2),
                    k0_2.a.a(composer, k0_2.b).C(),
                    i0.h_2.f(),
                ),
                h_2.j(1),
            )
        if (n_2.G()) {
            n_2.R()
        }
        // composer.T runs on every call, closing the composer.G call made at entry, before the
        // built modifier is returned.
        composer.T()
        return invoke
    }
}
