/*
 * An update to the root model that turns on the force-update dialog. It is shaped as a
 * RootModel-to-RootModel function so it can be passed around as a value.
 */
package com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.root

object SetForceUpdateState : (RootComponent.RootModel) -> RootComponent.RootModel {
    /**
     * Always sets forceUpdateDialog to true, whatever it was, and leaves every other field
     * untouched.
     */
    override fun invoke(model: RootComponent.RootModel): RootComponent.RootModel =
        model.copy(forceUpdateDialog = true)
}
