/*
 * An update to the root model that switches the theme mode to a Theme fixed when the update is
 * built, so one instance always applies the same theme.
 */
package com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.root

import photo.settings.model.Theme

class SetThemeState(
    private val theme: Theme,
) : (RootComponent.RootModel) -> RootComponent.RootModel {

    /**
     * Replaces themeMode with the theme captured at construction and keeps all other fields.
     */
    override fun invoke(model: RootComponent.RootModel): RootComponent.RootModel =
        model.copy(themeMode = theme)
}
