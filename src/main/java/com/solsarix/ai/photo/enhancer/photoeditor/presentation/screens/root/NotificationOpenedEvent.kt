/*
 * Fills an analytics event builder for an opened local notification. It adds a fixed type, the
 * notification text and the hour, and returns the map from the last put.
 */
package com.solsarix.ai.photo.enhancer.photoeditor.presentation.screens.root

import analytics2.AnalyticsEventBuilder

class NotificationOpenedEvent(
    private val text: String,
    private val hour: Float,
) : (AnalyticsEventBuilder) -> Map<*, *> {
    /**
     * Only the result of the last put is returned. The "type" and "text" puts are applied to the
     * same builder first.
     */
    override fun invoke(builder: AnalyticsEventBuilder): Map<*, *> {
        // The type is always the literal Local, whatever text and hour are given.
        builder.put("type", "Local")
        builder.put("text", text)

        // Written as plain text with trailing zeros removed: 1.50f gives "1.5", and 10.0f gives
        // "10" rather than "1E+1".
        return builder.put("hour", hour.toBigDecimal().stripTrailingZeros().toPlainString())
    }
}
