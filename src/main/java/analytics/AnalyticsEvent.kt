/*
 * Immutable record of one analytics event: a type name plus optional event, user, group and
 * group-property maps, any of which may be null.
 */
package analytics

data class AnalyticsEvent(
    val eventType: String,
    val eventProperties: Map<String, Any?>?,
    val userProperties: Map<String, Any?>?,
    val groups: Map<String, Any?>?,
    var groupProperties: Map<String, Any?>?
) {
    override fun toString(): String =
        "Event(eventType=" + eventType + ", eventProperties=" + eventProperties + ", userProperties=" +
            userProperties + ", groups=" + groups + ", groupProperties=" + groupProperties + ")"
}
