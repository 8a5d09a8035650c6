/*
 * Serializable on/off flag with a notification list that may be null.
 */
package photo.settings.model

import kotlinx.serialization.Serializable

@Serializable
data class NotificationsInfo(val enabled: Boolean, val notifications: List<Notification>?)
