/*
 * Backs the rate screen. It records the chosen star count and its polarity in a model value and
 * turns the submit tap into a feedback event on a shared flow: an email carrying formatted device
 * info, the store event or the in-app review. It also reports view and close analytics. Every exit
 * (close button, system back, submit) goes through closeWith, which tracks the result and then
 * calls onBackClicked. fullscreen chooses both the analytics source and which positive event is
 * sent.
 */
package app.rating

import analytics2.Analytics
import app.feedback.ads.DeviceInfoFormatter
import app.picture.createScope
import app.settings.AppVersionUseCase
import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.decompose.value.Value
import com.arkivanov.decompose.value.update
import com.arkivanov.essenty.backhandler.BackCallback
import com.arkivanov.essenty.lifecycle.Lifecycle
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import photo.settings.model.Polarity

class DefaultRateComponent(
    componentContext: ComponentContext,
    private val interactor: AppVersionUseCase,
    private val deviceInfoManager: DeviceInfoFormatter,
    private val analytics: Analytics,
    private val systemReviewHidden: () -> Unit,
    private val onBackClicked: () -> Unit,
    private val source: String,
    private val fullscreen: Boolean,
) : ComponentContext by componentContext, RateComponent, CoroutineScope {
    private val scope = createScope(componentContext)
    /**
     * Every launch in this class runs in the scope created from componentContext.
     */
    override val coroutineContext = scope.coroutineContext

    /**
     * Catches failures from the submit coroutine so they are not rethrown.
     */
    private val exceptionHandler =
        object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {
            override fun handleException(
                context: CoroutineContext,
                exception: Throwable,
            ) {
                exception.stackTrace
            }
        }

    /**
     * With no replay or buffer, emit waits for current collectors and drops the event when none
     * exist.
     */
    private val mutableEvents = MutableSharedFlow<RateComponent.FeedbackChannel>()
    override val events: SharedFlow<RateComponent.FeedbackChannel> = mutableEvents

    /**
     * Starts with no polarity and no rating. fullscreen is set only here, and the copy in
     * onStarsSelected keeps it unchanged.
     */
    private val rateModelState = MutableValue(RateComponent.RateModel(null, null, fullscreen))
    override val model: Value<RateComponent.RateModel> = rateModelState

    /**
     * Both run during construction. In dialog mode the view is tracked right away, and the back
     * callback is registered from the start.
     */
    init {
        observeLifecycle()
        attachBackHandler()
    }

    override fun onCrossClick() {
        closeWith("Cross")
    }

    override fun onEmailFailed() {
        // Launched as a coroutine because emit suspends until current collectors take the event.
        launch { mutableEvents.emit(RateComponent.FeedbackChannel.EmailFailed) }
    }

    override fun onStarsSelected(stars: Int) {
        // Stores both the polarity derived from the stars and the raw count, which submit and
        // close analytics read later.
        rateModelState.update { it.copy(rateState = interactor.getPolarity(stars), rating = stars) }
    }

    override fun onReviewHidden() {
        // Forwards to the constructor callback. The screen calls this once the in-app review flow
        // ends or its request fails.
        systemReviewHidden()
    }

    override fun onSubmitClicked() {
        // exceptionHandler is part of this launch's context, so a failure inside the block is
        // passed to it. The steps after the failing one, including the save and the close, do not
        // run.
        launch(exceptionHandler) {
            // Null state (no stars picked) emits nothing, but the rating is still saved if set and
            // the screen still closes.
            when (model.value.rateState) {
                Polarity.Negative -> {
                    val token = interactor.getAuthToken()
                    // A missing token becomes an empty string, so the email body is always
                    // produced.
                    val data = deviceInfoManager.formatDeviceInfo(uid = token ?: "")
                    mutableEvents.emit(RateComponent.FeedbackChannel.Email(data))
                }

                Polarity.Positive -> {
                    // Fullscreen sends users to Google Play; otherwise the in-app review is
                    // requested.
                    if (model.value.fullscreen) {
                        mutableEvents.emit(RateComponent.FeedbackChannel.GooglePlay)
                    } else {
                        mutableEvents.emit(RateComponent.FeedbackChannel.Review)
                    }
                }

                else -> {}
            }
            // Saves only when stars were picked: a rating of 4 calls saveVersion with 4, and a
            // null rating skips the call.
            model.value.rating?.let {
                interactor.saveVersion(
                    it,
                    "3.7",
                )
            }

            // Runs after the event emit and the save, so the close is reported last.
            closeWith("Action")
        }
    }

    private fun observeLifecycle() {
        // Fullscreen reports the view on start with the caller's source; otherwise it is reported
        // once here with "Event".
        if (fullscreen) {
            // The flag makes the callback track the first start only. On the next start it
            // unsubscribes itself, so returning to the screen is not counted again.
            var once = false
            lifecycle.subscribe(
                object: Lifecycle.Callbacks {
                    override fun onStart() {
                        if (once) return lifecycle.unsubscribe(this)
                        once = true

                        // Sent from onStart rather than at construction, so the fullscreen view is
                        // counted only once the component has started.
                        analytics.track("view Custom rate") {
                            put(
                                "source",
                                source,
                            )
                        }
                    }
                },
            )
        } else {
            analytics.track("view Custom rate") {
                put(
                    "source",
                    "Event",
                )
            }
        }
    }

    private fun attachBackHandler() {
        // System back closes with the same "Cross" result as the close button.
        backHandler.register(BackCallback(onBack = { closeWith("Cross") }))
    }

    /**
     * Shared by the close button, system back and submit, with result telling them apart ("Cross"
     * or "Action"). Example: in dialog mode, a back press after picking 2 stars tracks source
     * "Event", stars 2 and result "Cross".
     */
    private fun closeWith(result: String) {
        analytics.track("event Custom rate closed") {
            put("source", if (fullscreen) source else "Event")
            // Reports 0 when no stars were picked.
            put("stars", model.value.rating ?: 0)
            put("result", result)
        }
        // Analytics is sent first, while the model still holds the rating.
        onBackClicked()
    }
}
