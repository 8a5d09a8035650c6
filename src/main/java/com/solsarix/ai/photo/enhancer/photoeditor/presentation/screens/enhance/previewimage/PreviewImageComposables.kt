/*
 * Holds six fixed content lambdas for the preview image screen, each made once when the object
 * loads by passing a distinct integer key, false and the body to y0.c_2.c. They draw a loading
 * view, two image placeholders of size h_2.j(180), an Enhance mode header, an error dialog with
 * sample text and a bottom bar with sample labels. Every body uses the same guard: it draws only
 * when the changed bits call for it, and it brackets the drawing with optional n_2.S and n_2.R
 * calls.
 */
package com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage

import androidx.compose.ui.e_2
import kotlin.jvm.internal.t_2
import q0.k_2
import q0.n_2
import r2.h_2

public object PreviewImageComposables {
  public val lambda1: Function2<k_2, Int, Unit> = y0.c_2.c(376096553, false,
      object : t_2(2), Function2<k_2, Int, Unit> {
    override fun invoke(composer: k_2, changed: Int) {
      // The body is skipped only when (changed and 0b1011) equals 0b0010 and composer.c() returns
      // true; for example, changed = 2 gives 2, so with c() true control goes to composer.l(),
      // while changed = 3 gives 3 and the body runs.
      if ((changed and 0b1011) != 0b0010 || !composer.c()) {
        // n_2.S and n_2.R are each guarded by their own n_2.G() check around the drawing call, and
        // n_2.S is given the same key as the y0.c_2.c call plus a name string.
        if (n_2.G()) {
          n_2.S(376096553,
              changed, -1, "com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.ComposableSingletons\$PreviewImageScreenKt.lambda-1.<anonymous> (PreviewImageScreen.kt:211)")
        }
        LoadingContent(composer, 0)
        if (n_2.G()) {
          n_2.R()
        }
      } else {
        composer.l()
      }
    }
  })

  /**
   * lambda2 matches lambda3 in everything but its key and the name string passed to n_2.S.
   */
  public val lambda2: Function2<k_2, Int, Unit> = y0.c_2.c(-95180603, false,
      object : t_2(2), Function2<k_2, Int, Unit> {
    override fun invoke(composer: k_2, changed: Int) {
      if ((changed and 0b1011) != 0b0010 || !composer.c()) {
        if (n_2.G()) {
          n_2.S(-95180603,
              changed, -1, "com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.ComposableSingletons\$PreviewImageScreenKt.lambda-2.<anonymous> (PreviewImageScreen.kt:267)")
        }
        ImagePlaceholder(h_2.j(180), composer, 6)
        if (n_2.G()) {
          n_2.R()
        }
      } else {
        composer.l()
      }
    }
  })

  public val lambda3: Function2<k_2, Int, Unit> = y0.c_2.c(-663867765, false,
      object : t_2(2), Function2<k_2, Int, Unit> {
    override fun invoke(composer: k_2, changed: Int) {
      if ((changed and 0b1011) != 0b0010 || !composer.c()) {
        if (n_2.G()) {
          n_2.S(-663867765,
              changed, -1, "com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.ComposableSingletons\$PreviewImageScreenKt.lambda-3.<anonymous> (PreviewImageScreen.kt:324)")
        }
        ImagePlaceholder(h_2.j(180), composer, 6)
        if (n_2.G()) {
          n_2.R()
        }
      } else {
        composer.l()
      }
    }
  })

  public val lambda4: Function2<k_2, Int, Unit> = y0.c_2.c(-1527505881, false,
      object : t_2(2), Function2<k_2, Int, Unit> {
    override fun invoke(composer: k_2, changed: Int) {
      if ((changed and 0b1011) != 0b0010 || !composer.c()) {
        if (n_2.G()) {
          n_2.S(-1527505881,
              changed, -1, "com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.ComposableSingletons\$PreviewImageScreenKt.lambda-4.<anonymous> (PreviewImageScreen.kt:620)")
        }
        // The null first argument and the mode fixed at EnhanceMode.Enhance make this header the
        // same on every call.
        EnhanceModeHeader(null, EnhanceMode.Enhance, composer, 48, 1)
        if (n_2.G()) {
          n_2.R()
        }
      } else {
        composer.l()
      }
    }
  })

  public val lambda5: Function2<k_2, Int, Unit> = y0.c_2.c(1872853166, false,
      object : t_2(2), Function2<k_2, Int, Unit> {
    override fun invoke(composer: k_2, changed: Int) {
      if ((changed and 0b1011) != 0b0010 || !composer.c()) {
        if (n_2.G()) {
          n_2.S(1872853166,
              changed, -1, "com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.ComposableSingletons\$PreviewImageScreenKt.lambda-5.<anonymous> (PreviewImageScreen.kt:628)")
        }
        // Fixed sample text and an empty action lambda, so clicking the dialog does nothing.
        ErrorDialog("Error", "Description", "Action", e_2.a_5, {
        }, composer, 28086, 0)
        if (n_2.G()) {
          n_2.R()
        }
      } else {
        composer.l()
      }
    }
  })

  public val lambda6: Function2<k_2, Int, Unit> = y0.c_2.c(-1395132073, false,
      object : t_2(2), Function2<k_2, Int, Unit> {
    override fun invoke(composer: k_2, changed: Int) {
      if ((changed and 0b1011) != 0b0010 || !composer.c()) {
        if (n_2.G()) {
          n_2.S(-1395132073,
              changed, -1, "com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.ComposableSingletons\$PreviewImageScreenKt.lambda-6.<anonymous> (PreviewImageScreen.kt:637)")
        }
        // Both click lambdas are empty, so neither button reacts, and the labels are fixed
        // strings.
        EnhanceBottomBar(true, false, "Enhance like a PRO", "Enhance", {
        }, {
        }, composer, 224694)
        if (n_2.G()) {
          n_2.R()
        }
      } else {
        composer.l()
      }
    }
  })
}
