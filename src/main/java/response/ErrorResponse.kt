package response

import kotlinx.serialization.Serializable

/**
 * Body of a non-2xx response, e.g. {"error":"text"}.
 */
@Serializable
data class ErrorResponse(val error: String)
