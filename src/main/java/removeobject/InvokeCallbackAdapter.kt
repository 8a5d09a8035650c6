package removeobject

/**
 * Обёртка, вызывающая переданный callback.
 */
private class InvokeCallbackAdapter(
    private val callback: () -> Unit
) {
    operator fun invoke() {
        // Any exception thrown by callback reaches the caller unchanged.
        callback()
    }
}
