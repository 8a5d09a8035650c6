/*
 * Property function that passes the stored ad type to builder.put and returns whatever map that
 * call returns.
 */
package com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.root

import analytics2.PropertiesBuilder

class AdTypeProperty(
    private val adType: String,
) : (PropertiesBuilder) -> Map<*, *> {
    override fun invoke(builder: PropertiesBuilder): Map<*, *> = builder.put("[remote] ad_type", adType)
}
