/*
 * Carries an error's numeric code, message and path together as one value.
 */
package photo.settings.model

data class ErrorModel(
    val code: Int,
    val message: String,
    val path: String,
)
