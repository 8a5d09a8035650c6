/*
 * Serializable pairing of an identifier with its text, held in a Notification's list.
 */
package photo.settings.model

import kotlinx.serialization.Serializable

@Serializable
data class Localization(val identifier: String, val text: String)
