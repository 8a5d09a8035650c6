/*
 * Defines the rating screen's contract: user actions come in as callbacks, and state goes out
 * through an observable model plus a shared flow of feedback destinations.
 */
package app.rating

import com.arkivanov.decompose.value.Value
import kotlinx.coroutines.flow.SharedFlow
import photo.settings.model.Polarity

interface RateComponent {
    fun onCrossClick()

    fun onEmailFailed()

    fun onStarsSelected(stars: Int)

    fun onReviewHidden()

    fun onSubmitClicked()

    val events: SharedFlow<FeedbackChannel>
    val model: Value<RateModel>

    /**
     * rateState and rating start as null, while fullscreen has no default and must always be
     * supplied.
     */
    data class RateModel(
        val rateState: Polarity? = null,
        val rating: Int? = null,
        val fullscreen: Boolean,
    )

    sealed class FeedbackChannel {
        data class Email(val body: String) : FeedbackChannel()

        data object Review : FeedbackChannel()

        data object GooglePlay : FeedbackChannel()

        data object EmailFailed : FeedbackChannel()
    }
}
