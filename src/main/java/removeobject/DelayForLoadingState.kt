package removeobject

import app.picture.GestureType

/**
 * Задержка для события: 200 мс для GestureType.SingleGesture, иначе 0.
 */
private object DelayForLoadingState {
    fun delayFor(lastState: StateEvent): Long {
        // Any other gesture type, including MultiGesture, gets no delay.
        val delayMs = if (lastState.gestureType is GestureType.SingleGesture) 200L else 0L
        return delayMs
    }
}
