/*
 * Serializable notification: an hour as a Float plus its localized texts, read from the
 * "localization" key.
 */
package photo.settings.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Notification(
    val hour: Float,
    @SerialName("localization") val localizations: List<Localization>
)
