/*
 * Shows the component's URL in an Android WebView that fills the screen inside the system bars;
 * the page is loaded once, when the factory first creates the view.
 */
package webview

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

/**
 * An Android WebView that loads the component's URL; links open inside it.
 */
@Composable
fun WebViewScreen(component: WebViewComponent) {
    AndroidView(
        factory = { context ->
            WebView(context).apply {
                // A plain WebViewClient keeps link navigation in this view instead of handing the
                // link to another app.
                webViewClient = WebViewClient()
                loadUrl(component.url)
            }
        },
        modifier = Modifier.fillMaxSize().systemBarsPadding(),
    )
}
