package response

import kotlinx.serialization.Serializable

/**
 * Body of GET api/v1/limit: how many free calls the device has used.
 */
@Serializable
data class CountResponse(val count: Int)
