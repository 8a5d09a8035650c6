/*
 * Supplies two prebuilt Compose content functions and the lambda objects behind them. Each field
 * wraps its lambda through y0.c_2.c with a fixed key, which the lambda also passes to n_2.S.
 * PreviewImageLambda only calls PreviewImageContent. FeatureListLambda emits a box with a gradient
 * background and draws a handle bar inside it. Both lambdas run their body unless the masked
 * changed bits equal 2 and composer.c() returns true; in that case they call composer.l() instead.
 */
package app.enhance.selectfeature

import app.theme.getCustomColors
import c1.b_2
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.PreviewImageContent
import i1.e1_2
import i1.o1_2
import o0.k0_2
import q0.i_2
import q0.k_2
import q0.l2_2
import q0.l3_2
import q0.n_2
import r2.h_2

object SelectFeatureComposables {
    /**
     * The key 978026942 matches the one PreviewImageLambda passes to n_2.S, so the two must change
     * together.
     */
    val previewImageComposable: Function2<k_2, Int, Any?> =
        y0.c_2.c(978026942, false, PreviewImageLambda)

    /**
     * The key 2096235679 matches the one FeatureListLambda passes to n_2.S.
     */
    val featureListComposable: Function2<k_2, Int, Any?> =
        y0.c_2.c(2096235679, false, FeatureListLambda)
}

object PreviewImageLambda : Function2<k_2, Int, Unit> {
    override fun invoke(composer: k_2, changed: Int) {
        // With changed = 2, (2 and 0xb) is 2, so the body is skipped only if composer.c() also
        // returns true. With changed = 3, the masked value is 3 and the body always runs.
        if ((changed and 0x0000000b) != 2 || !composer.c()) {
            // n_2.S runs only when n_2.G() is true, and the matching n_2.R below uses the same
            // test, so the two calls stay paired.
            if (n_2.G()) {
                n_2.S(
                    978026942,
                    changed,
                    -1,
                    "com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.selectfeature.ComposableSingletons\$SelectFeatureScreenKt.lambda-1.<anonymous> (SelectFeatureScreen.kt:57)"
                )
            }

            PreviewImageContent(composer, 0)

            if (n_2.G()) {
                n_2.R()
            }
        } else {
            composer.l()
        }
    }
}

object FeatureListLambda : Function2<k_2, Int, Unit> {
    override fun invoke(composer: k_2, changed: Int) {
        // Same gate as in PreviewImageLambda: only a masked value of 2 together with composer.c()
        // returning true leads to composer.l().
        if ((changed and 0x0000000b) != 2 || !composer.c()) {
            if (n_2.G()) {
                n_2.S(
                    2096235679,
                    changed,
                    -1,
                    "com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.selectfeature.ComposableSingletons\$SelectFeatureScreenKt.lambda-2.<anonymous> (SelectFeatureScreen.kt:77)"
                )
            }

            val modifier = androidx.compose.ui.e_2.a_5
            // Starts from the shared base modifier, then passes it through g_2.h and then g_2.i
            // with h_2.j(24.0F). The handle below starts again from the base modifier, so it does
            // not inherit this sizing.
            val containerModifier = androidx.compose.foundation.layout.g_2.i(
                androidx.compose.foundation.layout.g_2.h(
                    modifier,
                    0.0F,
                    1,
                    null
                ),
                h_2.j(24.0F)
            )

            val brush = e1_2.b
            val theme = k0_2.a
            val themeChanged = k0_2.b

            // Gradient from a faint theme color to the custom container color
            val gradientColors = listOf(
                o1_2.i(
                    o1_2.q(
                        theme.a(composer, themeChanged).l(),
                        0.03F,
                        0.0F,
                        0.0F,
                        0.0F,
                        14,
                        null
                    )
                ),
                o1_2.i(theme.getCustomColors(composer, themeChanged).containerColor)
            )

            // Applies a brush from e1_2.a_2.f over gradientColors to the sized container. This is
            // the modifier handed to v1.v_2.b, so the gradient belongs to the outer box node.
            val backgroundModifier = androidx.compose.foundation.c_2.b(
                containerModifier,
                e1_2.a_2.f(brush, gradientColors, 0.0F, 0.0F, 0, 14, null),
                null,
                0.0F,
                6,
                null
            )

            val alignment = b_2.a.l()

            p@ run {}

            composer.G(733328855)

            // The policy depends on the alignment from b_2.a.l() and is written to the node at the
            // updater step below.
            val measurePolicy = androidx.compose.foundation.layout.BoxMeasure.run { b0.f_2.g(alignment, false, composer, 6) }

            composer.G(-1323940314)

            // Read before the node is emitted and compared at the updater step, so the hash is
            // rewritten only when it differs.
            val compositeKeyHash = i_2.a(composer, 0)

            val currentCompositionLocalMap = composer.e()

            val uiNode = x1.g_2.W0

            val constructorBlock = uiNode.a()

            val reusableContentHost = v1.v_2.b(backgroundModifier)

            // If composer.x() is not a q0.e_2 instance, i_2.c() is called before any node work.
            if (composer.x() !is q0.e_2) {
                i_2.c()
            }

            composer.j()
            // When composer.u() is true, a new node is created from uiNode.a(); otherwise
            // composer.f() runs and the constructor block goes unused.
            if (composer.u()) {
                composer.O(constructorBlock)
            } else {
                composer.f()
            }

            val updater = l3_2.a(composer)
            // Both writes go through the same updater. They pair the measure policy and the
            // composition local map with the setters from uiNode.e() and uiNode.g().
            l3_2.b(updater, measurePolicy, uiNode.e())
            l3_2.b(updater, currentCompositionLocalMap, uiNode.g())

            val setCompositeKeyHash = uiNode.b()

            // Example: if u() is false and I() already equals compositeKeyHash, neither B nor d
            // runs. Any mismatch stores the new hash and applies it through setCompositeKeyHash.
            if (updater.u() || updater.I() != compositeKeyHash) {
                updater.B(compositeKeyHash)
                updater.d(compositeKeyHash, setCompositeKeyHash)
            }

            // Runs the content derived from backgroundModifier with the composer after the node's
            // properties are set and before the handle child is emitted.
            reusableContentHost.invoke(
                l2_2.a(l2_2.b(composer)),
                composer,
                0
            )

            composer.G(2058660585)

            val boxScope = androidx.compose.foundation.layout.c_2.a

            // Small handle bar inside the gradient box
            b0.f_2.a(
                androidx.compose.foundation.c_2.d(
                    f1.f_2.a(
                        androidx.compose.foundation.layout.g_2.i(
                            androidx.compose.foundation.layout.g_2.w(
                                androidx.compose.foundation.layout.f_2.m(
                                    modifier,
                                    0.0F,
                                    h_2.j(8.0F),
                                    0.0F,
                                    0.0F,
                                    13,
                                    null
                                ),
                                h_2.j(32.0F)
                            ),
                            h_2.j(4.0F)
                        ),
                        theme.b(composer, themeChanged).a()
                    ),
                    theme.getCustomColors(composer, themeChanged).handleColor,
                    null,
                    2,
                    null
                ),
                composer,
                0
            )

            // Three T() calls and one h() close what the three G(...) keys and j() opened above,
            // so adding or removing a group means keeping these counts matched.
            composer.T()
            composer.h()
            composer.T()
            composer.T()

            if (n_2.G()) {
                n_2.R()
            }
        } else {
            composer.l()
        }
    }
}
