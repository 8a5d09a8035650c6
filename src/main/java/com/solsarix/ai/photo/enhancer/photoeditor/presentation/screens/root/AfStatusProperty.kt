/*
 * Property function passing the stored status to builder.put under "af_status", without the
 * "[remote]" prefix that sibling properties use.
 */
package com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.root

import analytics2.PropertiesBuilder

class AfStatusProperty(
    private val status: String,
) : (PropertiesBuilder) -> Map<*, *> {
    override fun invoke(builder: PropertiesBuilder): Map<*, *> = builder.put("af_status", status)
}
