/*
 * Property function that puts the stored theme value into a PropertiesBuilder under the "Current
 * theme" key.
 */
package com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.root

import analytics2.PropertiesBuilder

class CurrentThemeProperty(
    private val value: String,
) : (PropertiesBuilder) -> Map<*, *> {
    override fun invoke(builder: PropertiesBuilder): Map<*, *> = builder.put("Current theme", value)
}
