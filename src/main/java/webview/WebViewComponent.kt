/*
 * Registers a back callback at construction, so system back and a direct onCloseClicked call both
 * end in the caller's onClose.
 */
package webview

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.essenty.backhandler.BackCallback

/**
 * Holds the page to show; back (system or toolbar) closes the web view through onClose.
 */
class WebViewComponent(
    componentContext: ComponentContext,
    val url: String,
    private val onClose: () -> Unit,
) : ComponentContext by componentContext {

    init {
        backHandler.register(BackCallback(onBack = ::onCloseClicked))
    }

    fun onCloseClicked() = onClose()
}
