/*
 * An update applied to the root model that turns the splash off. It is written as a function
 * object, so it can be passed wherever a RootModel transform is expected.
 */
package com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.root

object ClearSplashState : (RootComponent.RootModel) -> RootComponent.RootModel {
    /**
     * Only keepSplash changes, and always to false; every other field of the model is copied as
     * is.
     */
    override fun invoke(model: RootComponent.RootModel): RootComponent.RootModel =
        model.copy(keepSplash = false)
}
