/*
 * State reducer that copies a RootModel with premium set from PaywallUtils.hasAccess on the
 * captured Adapty profile.
 */
package com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.root

import com.adapty.models.AdaptyProfile
import com.solsarix.ai.photo.enhancer.photoeditor.presentation.util.products.PaywallUtils

class ProfileProductState(
    private val profile: AdaptyProfile,
) : (RootComponent.RootModel) -> RootComponent.RootModel {

    /**
     * Only premium changes; every other field keeps its value from the incoming model.
     */
    override fun invoke(model: RootComponent.RootModel): RootComponent.RootModel =
        model.copy(premium = PaywallUtils.hasAccess(profile))
}
