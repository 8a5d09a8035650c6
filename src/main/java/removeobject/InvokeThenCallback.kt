package removeobject

/**
 * Обёртка, вызывающая переданный callback.
 */
private class InvokeThenCallback(
    private val thenCallback: () -> Unit
) {
    /**
     * Returns whatever thenCallback returns, and exceptions from it reach the caller.
     */
    operator fun invoke() = thenCallback()
}
