package removeobject

/**
 * Корутин-блок: если keyUpTrigger истинен, передаёт результат listData в thenCallback.
 */
private class ConditionalInvokeCoroutine<T>(
    private val keyUpTrigger: Boolean,
    private val thenCallback: (T) -> Unit,
    private val listData: () -> T
) {
    suspend operator fun invoke() {
        // listData is evaluated only when keyUpTrigger, which is fixed at construction, is true.
        if (keyUpTrigger) thenCallback(listData())
    }
}
