/*
 * Event function that puts the first-launch flag on an AnalyticsEventBuilder as a Boolean, unlike
 * the string-valued property classes.
 */
package com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.root

import analytics2.AnalyticsEventBuilder

class FirstLaunchEvent(
    private val firstLaunch: Boolean,
) : (AnalyticsEventBuilder) -> Map<*, *> {
    override fun invoke(builder: AnalyticsEventBuilder): Map<*, *> = builder.put("first launch", firstLaunch)
}
