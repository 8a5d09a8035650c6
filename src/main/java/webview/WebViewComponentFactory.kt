/*
 * Builds a WebViewComponent from the given context, URL and close callback, passing each on
 * unchanged.
 */
package webview

import com.arkivanov.decompose.ComponentContext

class WebViewComponentFactory {
    fun create(componentContext: ComponentContext, url: String, onClose: () -> Unit): WebViewComponent =
        WebViewComponent(componentContext, url, onClose)
}
