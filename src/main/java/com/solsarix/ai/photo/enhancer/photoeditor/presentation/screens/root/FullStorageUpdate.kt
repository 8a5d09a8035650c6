/*
 * Builds an update to the root model that sets the full-storage dialog from a flag given at
 * construction, ignoring the dialog's current value.
 */
package com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.root

class FullStorageUpdate(
    private val flag: Boolean,
) : (RootComponent.RootModel) -> RootComponent.RootModel {
    /**
     * Uses the flag captured at construction, not the model's current value: true gives
     * fullStorageDialog false, false gives true.
     */
    override fun invoke(model: RootComponent.RootModel): RootComponent.RootModel =
        model.copy(fullStorageDialog = !flag)
}
