/*
 * Wraps a value of any type with a version string; the fixed SerialName keeps the serialized type
 * name independent of this package.
 */
package photo.settings.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.solsarix.ai.photo.enhancer.photoeditor.domain.entities.DataVersion")
data class DataVersion<D>(
    val data: D,
    val version: String,
)
