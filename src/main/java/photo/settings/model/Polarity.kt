/*
 * Closed two-way choice, Positive or Negative, where each object prints its own name.
 */
package photo.settings.model

sealed class Polarity {
    data object Positive : Polarity() {
        override fun toString() = "Positive"
    }

    data object Negative : Polarity() {
        override fun toString() = "Negative"
    }
}
