/*
 * Pairs a before string with an after string as one immutable value.
 */
package photo.settings.model

data class BeforeAfterResult(
    val before: String,
    val after: String,
)
