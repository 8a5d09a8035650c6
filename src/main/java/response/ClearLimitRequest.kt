package response

import kotlinx.serialization.Serializable

/**
 * JSON body of DELETE api/v1/limit/clear.
 */
@Serializable
data class ClearLimitRequest(val deviceId: String)
