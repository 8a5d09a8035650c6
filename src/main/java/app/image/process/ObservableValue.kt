package app.image.process

class ObservableValue<T>(initialValue: T) {
    private var onChangeListener: (() -> Any?)? = null

    /**
     * Setting a value calls the current listener, if any.
     */
    var value: T = initialValue
        set(newValue) {
            field = newValue
            onChangeListener?.invoke()
        }

    fun clear() {
        onChangeListener = null
    }

    /**
     * Only one listener is held; a new one replaces the previous.
     */
    fun setSubscriber(listener: () -> Any?) {
        onChangeListener = listener
    }
}
