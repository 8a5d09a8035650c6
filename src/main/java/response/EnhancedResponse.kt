package response

import kotlinx.serialization.Serializable

/**
 * Body of the single-image endpoints: result is the URL of the processed image.
 */
@Serializable
data class EnhancedResponse(val result: String)
