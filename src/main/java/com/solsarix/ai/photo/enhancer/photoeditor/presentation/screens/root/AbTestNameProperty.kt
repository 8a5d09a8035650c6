/*
 * Property function that writes the stored A/B test name into a PropertiesBuilder under a
 * remote-prefixed key.
 */
package com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.root

import analytics2.PropertiesBuilder

class AbTestNameProperty(
    private val abTestName: String,
) : (PropertiesBuilder) -> Map<*, *> {
    override fun invoke(builder: PropertiesBuilder): Map<*, *> = builder.put("[remote] ab_test_name", abTestName)
}
