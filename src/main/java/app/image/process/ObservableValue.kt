package app.image.process

class ObservableValue(initialValue: Any?) {
    private var onChangeListener: (() -> Any?)? = null

    var value: Any? = initialValue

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
