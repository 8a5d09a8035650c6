/*
 * Defines the enhance screen's navigation as a Decompose child stack. Each entry is a ContentState
 * variant that wraps the component for one screen, and dismiss closes the flow.
 */
package com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance

import app.blur.BlurViewModel
import changebackground.EditorView
import com.arkivanov.decompose.router.stack.ChildStack
import com.arkivanov.decompose.value.Value
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.enhance.previewimage.PreviewImageComponent
import comparison.ComparisonView
import app.crop.CropComponent
import app.enhance.mainfeatures.MainComponent
import app.photoselect.PhotoPicker
import app.enhance.selectfeature.SelectFeatureContract
import selectimage.SelectImageComponent
import app.share.ShareComponent

interface EnhanceContract {
  /**
   * The active screen is the top child of this stack; observers of the Value update when it
   * changes.
   */
  val state: Value<ChildStack<*, ContentState>>

  fun dismiss()

  /**
   * Being sealed, an exhaustive when over ContentState must handle every variant, so adding a
   * screen means adding a subclass here and a branch in each such when.
   */
  sealed class ContentState {
    class SelectFeatureState(
      val component: SelectFeatureContract,
    ) : ContentState()

    class BlurBackgroundState(
      val component: BlurViewModel,
    ) : ContentState()

    class CropState(
      val component: CropComponent,
    ) : ContentState()

    class EditBackgroundState(
      val component: EditorView,
    ) : ContentState()

    class ComparisonState(
      val component: ComparisonView,
    ) : ContentState()

    class SelectImageState(
      val component: SelectImageComponent,
    ) : ContentState()

    class PreviewState(
      val component: PreviewImageComponent,
    ) : ContentState()

    // The avatars screen is backed by a PhotoPicker component.
    class AvatarsState(
      val component: PhotoPicker,
    ) : ContentState()

    class ShareState(
      val component: ShareComponent,
    ) : ContentState()

    class MainFeatureState(
      val component: MainComponent,
    ) : ContentState()
  }
}
