/*
 * Property function that writes the stored features list string under "[remote] features_list" and
 * returns the map from builder.put.
 */
package com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.root

import analytics2.PropertiesBuilder

class FeaturesListProperty(
    private val featuresList: String,
) : (PropertiesBuilder) -> Map<*, *> {
    override fun invoke(builder: PropertiesBuilder): Map<*, *> = builder.put("[remote] features_list", featuresList)
}
